/*
 * Content adapter fixed to the default vertical item layout, adding no behavior of its own.
 */
package app.home.row

import app.content.model.ContentCell

class VerticalAdapter(items: List<ContentCell?>?): ContentAdapter(items)
