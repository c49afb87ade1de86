/*
 * Actions a search screen can ask its presenter to run.
 */
package app.search.presenter

interface SearchActions {
    fun showQuery(query: String)
    fun searchDefault()
}
