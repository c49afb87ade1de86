/*
 * A content cell holding a query; the results argument isn't stored.
 */
package app.content.model

class SearchResults(val query: String, results: List<ContentCell>) : ContentCell()
