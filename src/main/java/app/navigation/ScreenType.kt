/*
 * Screen kinds; a menu item's screen string must match a constant name exactly.
 */
package app.navigation

enum class ScreenType {
    HomeScreen,
    ContentScreen,
    GridScreen,
    ChannelsScreen,
    UserMediaScreen,
    OptionsScreen,
    GuideScreen,
    SearchScreen,
    SecondGridScreen,
    SimpleGuideScreen,
    SecondHomeScreen;
}
