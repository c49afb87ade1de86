/*
 * Empty marker interface with no members; OptionsFooterPresenter implements it.
 */
package menu.options.list

interface OptionsPresenterMarker
