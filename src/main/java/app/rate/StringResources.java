/*
 * Holds integer resource ids as named constants for the rating dialog code to use. The five
 * rta_dialog fields are assigned in a static initializer rather than at declaration, so they are
 * not compile-time constants: other classes read them when the class loads instead of copying the
 * numbers in at compile time. The other fields are plain constants. The values are used only as
 * ints; nothing in this class checks them against the app's resources.
 */
package app.rate;

public final class StringResources {
    public static final int abc_action_bar_home_description = 2131689474;
    public static final int abc_action_bar_up_description = 2131689475;
    public static final int abc_action_menu_overflow_description = 2131689476;
    public static final int abc_action_mode_done = 2131689477;
    public static final int abc_activity_chooser_view_see_all = 2131689478;
    public static final int abc_activitychooserview_choose_application = 2131689479;
    public static final int abc_capital_off = 2131689480;
    public static final int abc_capital_on = 2131689481;
    public static final int abc_search_hint = 2131689492;
    public static final int abc_searchview_description_clear = 2131689493;
    public static final int abc_searchview_description_query = 2131689494;
    public static final int abc_searchview_description_search = 2131689495;
    public static final int abc_searchview_description_submit = 2131689496;
    public static final int abc_searchview_description_voice = 2131689497;
    public static final int abc_shareactionprovider_share_with = 2131689498;
    public static final int abc_shareactionprovider_share_with_application = 2131689499;
    public static final int abc_toolbar_collapse_description = 2131689500;
    public static final int search_menu_title = 2131689670;
    public static final int status_bar_notification_info_overflow = 2131689691;
    public static final int rta_dialog_cancel;
    public static final int rta_dialog_message;
    public static final int rta_dialog_no;
    public static final int rta_dialog_ok;
    public static final int rta_dialog_title;

    static {
        rta_dialog_cancel = 2131689658;
        rta_dialog_message = 2131689659;
        rta_dialog_no = 2131689660;
        rta_dialog_ok = 2131689661;
        rta_dialog_title = 2131689662;
    }
}
