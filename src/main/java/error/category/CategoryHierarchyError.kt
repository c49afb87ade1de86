/*
 * A single error case whose path text pairs with a title shared by every constant.
 */
package error.category

enum class CategoryHierarchyError(val path: String) { CATEGORY_HIERARCHY("Category Hierarchy");

    val title: String = "Content Service Error"
}
