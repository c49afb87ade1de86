/*
 * A single error case whose path text pairs with a title shared by every constant.
 */
package error.category

enum class CategoryContentError(val path: String) { NOT_AVAILABLE("Not Available");

    val title: String = "Category Content Error"
}
