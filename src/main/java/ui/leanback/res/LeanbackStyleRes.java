/*
 * Holds int identifiers for named text appearances, themes and widget styles in public static
 * final fields, grouped by the TextAppearance_, Theme_ and Widget_ prefixes. Callers read the
 * fields directly; there are no methods, and no two fields hold the same value. Declaration order
 * and numeric order differ. Names are listed with an uppercase letter sorting before an
 * underscore, while the numbers rise with underscore-suffixed names first, so a field's position
 * in the listing does not predict its value.
 */
package ui.leanback.res;

public final class LeanbackStyleRes {
    /**
     * The TextAppearance_Compat_ entries run from 2132017584 to 2132017593 in steps of one. The
     * next value in use is TextAppearance_Leanback at 2132017602, so no field in this class holds
     * 2132017594 through 2132017601.
     */
    public static final int TextAppearance_Compat_Notification = 2132017584;
    public static final int TextAppearance_Compat_Notification_Info = 2132017585;
    public static final int TextAppearance_Compat_Notification_Info_Media = 2132017586;
    public static final int TextAppearance_Compat_Notification_Line2 = 2132017587;
    public static final int TextAppearance_Compat_Notification_Line2_Media = 2132017588;
    public static final int TextAppearance_Compat_Notification_Media = 2132017589;
    public static final int TextAppearance_Compat_Notification_Time = 2132017590;
    public static final int TextAppearance_Compat_Notification_Time_Media = 2132017591;
    public static final int TextAppearance_Compat_Notification_Title = 2132017592;
    public static final int TextAppearance_Compat_Notification_Title_Media = 2132017593;
    public static final int TextAppearance_Leanback = 2132017602;
    /**
     * This shows the two orders side by side. LeanbackBase is declared before every
     * TextAppearance_Leanback_ name because 'B' precedes '_'. Yet its value, 2132017625, is above
     * all of theirs, which run from 2132017603 to 2132017624.
     */
    public static final int TextAppearance_LeanbackBase = 2132017625;
    public static final int TextAppearance_Leanback_DetailsActionButton = 2132017603;
    public static final int TextAppearance_Leanback_DetailsDescriptionBody = 2132017604;
    public static final int TextAppearance_Leanback_DetailsDescriptionSubtitle = 2132017605;
    public static final int TextAppearance_Leanback_DetailsDescriptionTitle = 2132017606;
    public static final int TextAppearance_Leanback_ErrorMessage = 2132017607;
    public static final int TextAppearance_Leanback_Header = 2132017608;
    public static final int TextAppearance_Leanback_Header_Section = 2132017609;
    public static final int TextAppearance_Leanback_ImageCardView = 2132017610;
    public static final int TextAppearance_Leanback_ImageCardView_Content = 2132017611;
    public static final int TextAppearance_Leanback_ImageCardView_Title = 2132017612;
    public static final int TextAppearance_Leanback_PlaybackControlLabel = 2132017613;
    public static final int TextAppearance_Leanback_PlaybackControlsTime = 2132017614;
    public static final int TextAppearance_Leanback_PlaybackMediaItemDuration = 2132017615;
    public static final int TextAppearance_Leanback_PlaybackMediaItemName = 2132017616;
    public static final int TextAppearance_Leanback_PlaybackMediaItemNumber = 2132017617;
    public static final int TextAppearance_Leanback_PlaybackMediaListHeaderTitle = 2132017618;
    public static final int TextAppearance_Leanback_Row_Header = 2132017619;
    public static final int TextAppearance_Leanback_Row_Header_Description = 2132017620;
    public static final int TextAppearance_Leanback_Row_HoverCardDescription = 2132017621;
    public static final int TextAppearance_Leanback_Row_HoverCardTitle = 2132017622;
    /**
     * This is a blank final set in the static block, so it is not a compile-time constant. Its
     * value, 2132017623, is read from this class at run time instead of being copied into callers,
     * and it cannot appear as a switch case label.
     */
    public static final int TextAppearance_Leanback_SearchTextEdit;
    public static final int TextAppearance_Leanback_Title = 2132017624;
    /**
     * The Theme_ entries follow the same rule. Theme_Leanback is 2132017680, its
     * underscore-suffixed names take 2132017681 to 2132017689, and Theme_LeanbackBase, declared
     * second, gets 2132017690.
     */
    public static final int Theme_Leanback = 2132017680;
    public static final int Theme_LeanbackBase = 2132017690;
    public static final int Theme_Leanback_Browse = 2132017681;
    public static final int Theme_Leanback_Details = 2132017682;
    public static final int Theme_Leanback_Details_NoSharedElementTransition = 2132017683;
    public static final int Theme_Leanback_GuidedStep = 2132017684;
    /**
     * GuidedStepBase (2132017687) is listed before GuidedStep_Half (2132017685) and
     * GuidedStep_HalfBase (2132017686). This is letter-before-underscore listing combined with
     * underscore-first numbering.
     */
    public static final int Theme_Leanback_GuidedStepBase = 2132017687;
    public static final int Theme_Leanback_GuidedStep_Half = 2132017685;
    public static final int Theme_Leanback_GuidedStep_HalfBase = 2132017686;
    public static final int Theme_Leanback_Onboarding = 2132017688;
    public static final int Theme_Leanback_VerticalGrid = 2132017689;
    /**
     * The two Widget_Compat_ entries are 2132017866 and 2132017867. Widget_Leanback then starts at
     * 2132017878, with nothing here between them.
     */
    public static final int Widget_Compat_NotificationActionContainer = 2132017866;
    public static final int Widget_Compat_NotificationActionText = 2132017867;
    public static final int Widget_Leanback = 2132017878;
    /**
     * Widget_LeanbackBase, at 2132017953, is one above the largest Widget_Leanback_ value,
     * Widget_Leanback_TitleView at 2132017952.
     */
    public static final int Widget_LeanbackBase = 2132017953;
    public static final int Widget_Leanback_BaseCardViewStyle = 2132017879;
    public static final int Widget_Leanback_DetailsActionButtonStyle = 2132017880;
    public static final int Widget_Leanback_DetailsActionButtonStyleBase = 2132017881;
    public static final int Widget_Leanback_DetailsDescriptionBodyStyle = 2132017882;
    public static final int Widget_Leanback_DetailsDescriptionSubtitleStyle = 2132017883;
    public static final int Widget_Leanback_DetailsDescriptionTitleStyle = 2132017884;
    public static final int Widget_Leanback_ErrorMessageStyle = 2132017885;
    public static final int Widget_Leanback_GridItems = 2132017886;
    public static final int Widget_Leanback_GridItems_VerticalGridView = 2132017887;
    public static final int Widget_Leanback_GuidanceBreadcrumbStyle = 2132017888;
    public static final int Widget_Leanback_GuidanceContainerStyle = 2132017889;
    public static final int Widget_Leanback_GuidanceDescriptionStyle = 2132017890;
    public static final int Widget_Leanback_GuidanceIconStyle = 2132017891;
    public static final int Widget_Leanback_GuidanceTitleStyle = 2132017892;
    public static final int Widget_Leanback_GuidedActionItemCheckmarkStyle = 2132017893;
    public static final int Widget_Leanback_GuidedActionItemChevronStyle = 2132017894;
    public static final int Widget_Leanback_GuidedActionItemContainerStyle = 2132017895;
    public static final int Widget_Leanback_GuidedActionItemContentStyle = 2132017896;
    public static final int Widget_Leanback_GuidedActionItemDescriptionStyle = 2132017897;
    public static final int Widget_Leanback_GuidedActionItemIconStyle = 2132017898;
    public static final int Widget_Leanback_GuidedActionItemTitleStyle = 2132017899;
    public static final int Widget_Leanback_GuidedActionsContainerStyle = 2132017900;
    public static final int Widget_Leanback_GuidedActionsListStyle = 2132017901;
    public static final int Widget_Leanback_GuidedActionsSelectorStyle = 2132017902;
    public static final int Widget_Leanback_GuidedButtonActionsListStyle = 2132017903;
    public static final int Widget_Leanback_GuidedSubActionsListStyle = 2132017904;
    public static final int Widget_Leanback_Header = 2132017905;
    public static final int Widget_Leanback_Header_Section = 2132017906;
    public static final int Widget_Leanback_Headers = 2132017907;
    public static final int Widget_Leanback_Headers_VerticalGridView = 2132017908;
    public static final int Widget_Leanback_ImageCardView = 2132017909;
    /**
     * ImageCardViewStyle is declared before its five ImageCardView_ siblings but holds 2132017915,
     * one past their 2132017910 to 2132017914.
     */
    public static final int Widget_Leanback_ImageCardViewStyle = 2132017915;
    public static final int Widget_Leanback_ImageCardView_BadgeStyle = 2132017910;
    public static final int Widget_Leanback_ImageCardView_ContentStyle = 2132017911;
    public static final int Widget_Leanback_ImageCardView_ImageStyle = 2132017912;
    public static final int Widget_Leanback_ImageCardView_InfoAreaStyle = 2132017913;
    public static final int Widget_Leanback_ImageCardView_TitleStyle = 2132017914;
    public static final int Widget_Leanback_OnboardingDescriptionStyle = 2132017916;
    public static final int Widget_Leanback_OnboardingHeaderStyle = 2132017917;
    public static final int Widget_Leanback_OnboardingLogoStyle = 2132017918;
    public static final int Widget_Leanback_OnboardingMainIconStyle = 2132017919;
    public static final int Widget_Leanback_OnboardingNavigatorContainerStyle = 2132017920;
    public static final int Widget_Leanback_OnboardingPageIndicatorStyle = 2132017921;
    public static final int Widget_Leanback_OnboardingStartButtonStyle = 2132017922;
    public static final int Widget_Leanback_OnboardingStartButtonStyleBase = 2132017923;
    public static final int Widget_Leanback_OnboardingTitleStyle = 2132017924;
    public static final int Widget_Leanback_PlaybackControlLabelStyle = 2132017925;
    public static final int Widget_Leanback_PlaybackControlsActionIconsStyle = 2132017926;
    public static final int Widget_Leanback_PlaybackControlsButtonStyle = 2132017927;
    public static final int Widget_Leanback_PlaybackControlsTimeStyle = 2132017928;
    public static final int Widget_Leanback_PlaybackMediaItemDetailsStyle = 2132017929;
    public static final int Widget_Leanback_PlaybackMediaItemDurationStyle = 2132017930;
    public static final int Widget_Leanback_PlaybackMediaItemNameStyle = 2132017931;
    public static final int Widget_Leanback_PlaybackMediaItemNumberStyle = 2132017932;
    public static final int Widget_Leanback_PlaybackMediaItemNumberViewFlipperStyle = 2132017933;
    public static final int Widget_Leanback_PlaybackMediaItemRowStyle = 2132017934;
    public static final int Widget_Leanback_PlaybackMediaItemSeparatorStyle = 2132017935;
    public static final int Widget_Leanback_PlaybackMediaListHeaderStyle = 2132017936;
    public static final int Widget_Leanback_PlaybackMediaListHeaderTitleStyle = 2132017937;
    public static final int Widget_Leanback_PlaybackRow = 2132017938;
    public static final int Widget_Leanback_Row = 2132017939;
    public static final int Widget_Leanback_Row_Header = 2132017940;
    /**
     * HeaderDock (2132017942) is listed between Row_Header (2132017940) and Row_Header_Description
     * (2132017941), but it takes the next value after both.
     */
    public static final int Widget_Leanback_Row_HeaderDock = 2132017942;
    public static final int Widget_Leanback_Row_Header_Description = 2132017941;
    public static final int Widget_Leanback_Row_HorizontalGridView = 2132017943;
    public static final int Widget_Leanback_Row_HoverCardDescription = 2132017944;
    public static final int Widget_Leanback_Row_HoverCardTitle = 2132017945;
    public static final int Widget_Leanback_Rows = 2132017946;
    public static final int Widget_Leanback_Rows_VerticalGridView = 2132017947;
    public static final int Widget_Leanback_SearchOrbViewStyle = 2132017948;
    public static final int Widget_Leanback_Title = 2132017949;
    /**
     * TitleView, at 2132017952, comes after Title_Icon and Title_Text (2132017950 and 2132017951)
     * in value for the same reason.
     */
    public static final int Widget_Leanback_TitleView = 2132017952;
    public static final int Widget_Leanback_Title_Icon = 2132017950;
    public static final int Widget_Leanback_Title_Text = 2132017951;
    /**
     * This is the largest value in the class, 2132018048, which is still under the int maximum of
     * 2147483647, so no field wraps negative.
     */
    public static final int Widget_Support_CoordinatorLayout = 2132018048;

    static {
        // This fills the value between Row_HoverCardTitle (2132017622) and Title (2132017624). The
        // static initializer runs once, when the class is first initialized, before any reader can
        // see the field.
        TextAppearance_Leanback_SearchTextEdit = 2132017623;
    }
}
