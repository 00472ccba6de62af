/*
 * Holds 164 named int constants that together use every value from 2131165184 to 2131165347
 * exactly once. Names are in plain character order, and values rise by one along that order except
 * at a single entry placed out of step. The class only declares values. Being static final
 * literals, the numbers are compiled into each class that refers to them, so changing one here
 * needs those classes rebuilt.
 */
package com.alberia.zipitnowmessaging;

/**
 * Declared final, with only static members, so code reads Strings.name without an instance. None
 * of these values equals any value in Layouts, Menus, RawResources or Xmls.
 */
public final class Strings {
    /**
     * For most entries, the value is 2131165184 plus the entry's position among the values. For
     * example, abc_action_bar_home_description is 2131165184 and
     * abc_action_bar_home_description_format is 2131165185.
     */
    public static final int abc_action_bar_home_description = 2131165184;
    public static final int abc_action_bar_home_description_format = 2131165185;
    public static final int abc_action_bar_home_subtitle_description_format = 2131165186;
    public static final int abc_action_bar_up_description = 2131165187;
    public static final int abc_action_menu_overflow_description = 2131165188;
    public static final int abc_action_mode_done = 2131165189;
    public static final int abc_activity_chooser_view_see_all = 2131165190;
    public static final int abc_activitychooserview_choose_application = 2131165191;
    public static final int abc_capital_off = 2131165192;
    public static final int abc_capital_on = 2131165193;
    public static final int abc_search_hint = 2131165194;
    public static final int abc_searchview_description_clear = 2131165195;
    public static final int abc_searchview_description_query = 2131165196;
    public static final int abc_searchview_description_search = 2131165197;
    public static final int abc_searchview_description_submit = 2131165198;
    public static final int abc_searchview_description_voice = 2131165199;
    public static final int abc_shareactionprovider_share_with = 2131165200;
    public static final int abc_shareactionprovider_share_with_application = 2131165201;
    /**
     * abc_toolbar_collapse_description is 2131165202, but the next line, account, is 2131165204.
     * The skipped 2131165203 is not lost: it belongs to status_bar_notification_info_overflow
     * further down.
     */
    public static final int abc_toolbar_collapse_description = 2131165202;
    public static final int account = 2131165204;
    public static final int add_attachment = 2131165205;
    public static final int address_books = 2131165206;
    /**
     * app, app_name and appbar_scrolling_view_behavior are 2131165207, 2131165208 and 2131165209.
     * The name app_name comes before appbar because the underscore character sorts before b.
     */
    public static final int app = 2131165207;
    public static final int app_name = 2131165208;
    public static final int appbar_scrolling_view_behavior = 2131165209;
    public static final int back_button_label = 2131165210;
    public static final int backup = 2131165211;
    public static final int bottom_sheet_behavior = 2131165212;
    public static final int cac = 2131165213;
    public static final int call_cell_phone = 2131165214;
    public static final int call_home_phone = 2131165215;
    public static final int call_office_phone = 2131165216;
    public static final int call_other_phone = 2131165217;
    public static final int call_phone = 2131165218;
    public static final int cell = 2131165219;
    public static final int character_counter_pattern = 2131165220;
    public static final int choose_font_size = 2131165221;
    public static final int clear = 2131165222;
    public static final int compose_message = 2131165223;
    public static final int contact_changed = 2131165224;
    public static final int contact_saved = 2131165225;
    public static final int contact_support = 2131165226;
    public static final int conversation_font_size = 2131165227;
    public static final int copy_text = 2131165228;
    public static final int create_contact = 2131165229;
    public static final int create_new_contact = 2131165230;
    public static final int custom_1 = 2131165231;
    public static final int custom_2 = 2131165232;
    /**
     * delete, delete_all and delete_all_conversations_and_pages run 2131165233 to 2131165235,
     * because a name that is a prefix of a longer one sorts first.
     */
    public static final int delete = 2131165233;
    public static final int delete_all = 2131165234;
    public static final int delete_all_conversations_and_pages = 2131165235;
    public static final int delete_conversation_with = 2131165236;
    public static final int delete_page = 2131165237;
    public static final int department_abbr = 2131165238;
    public static final int dev = 2131165239;
    public static final int device_remains_locked_upon_an_incoming_page = 2131165240;
    public static final int device_unlocks_upon_an_incoming_page = 2131165241;
    public static final int device_unlocks_upon_incoming_high_or_mayday_page = 2131165242;
    public static final int display = 2131165243;
    public static final int do_not_save = 2131165244;
    public static final int edit = 2131165245;
    public static final int email = 2131165246;
    public static final int emergency = 2131165247;
    public static final int enable = 2131165248;
    public static final int enable_for_messages = 2131165249;
    public static final int enable_for_pages = 2131165250;
    /**
     * The enter_ names (2131165251 to 2131165254) come before entercacteamid (2131165255) because
     * the underscore character sorts before c.
     */
    public static final int enter_custom_response = 2131165251;
    public static final int enter_message = 2131165252;
    public static final int enter_recipients = 2131165253;
    public static final int enter_url = 2131165254;
    public static final int entercacteamid = 2131165255;
    public static final int enterprise_critical_messaging = 2131165256;
    public static final int enteryourpassword = 2131165257;
    public static final int enteryourusername = 2131165258;
    public static final int error_saving_contact = 2131165259;
    public static final int filter = 2131165260;
    public static final int first = 2131165261;
    public static final int font_size = 2131165262;
    public static final int group = 2131165263;
    public static final int home = 2131165264;
    public static final int info = 2131165265;
    public static final int last = 2131165266;
    public static final int latest = 2131165267;
    public static final int licenses = 2131165268;
    public static final int loading_contacts = 2131165269;
    public static final int loading_messages = 2131165270;
    public static final int location = 2131165271;
    public static final int lock_timeout = 2131165272;
    public static final int logging_in = 2131165273;
    public static final int login = 2131165274;
    public static final int logout = 2131165275;
    public static final int logout_instead = 2131165276;
    public static final int map_location = 2131165277;
    public static final int message = 2131165278;
    public static final int message_alert = 2131165279;
    public static final int message_notifications = 2131165280;
    public static final int messages = 2131165281;
    public static final int messaging = 2131165282;
    public static final int name = 2131165283;
    public static final int new_page = 2131165284;
    public static final int new_pages = 2131165285;
    public static final int next_button_label = 2131165286;
    public static final int no = 2131165287;
    public static final int notifications = 2131165288;
    public static final int office = 2131165289;
    public static final int open_map = 2131165290;
    public static final int other = 2131165291;
    public static final int page = 2131165292;
    public static final int page_expired = 2131165293;
    public static final int page_notifications = 2131165294;
    public static final int page_unlock = 2131165295;
    public static final int pager_alert = 2131165296;
    public static final int pages = 2131165297;
    public static final int password = 2131165298;
    public static final int phone = 2131165299;
    public static final int please_enter_the_password_for_user_account = 2131165300;
    public static final int recipients = 2131165301;
    public static final int restore = 2131165302;
    public static final int role = 2131165303;
    /**
     * Strings.save (2131165304) is a different field from Layouts.save (2130903154). Both are int,
     * so a mix-up compiles, and only the class prefix tells them apart.
     */
    public static final int save = 2131165304;
    public static final int save_changed_contact_question = 2131165305;
    public static final int save_contact = 2131165306;
    public static final int search = 2131165307;
    public static final int searching = 2131165308;
    public static final int security = 2131165309;
    public static final int send = 2131165310;
    public static final int send_email = 2131165311;
    public static final int send_message = 2131165312;
    public static final int server = 2131165313;
    public static final int set_as_default = 2131165314;
    /**
     * Strings.settings (2131165315) and Xmls.settings (2131034115) share a name. The bare name
     * settings is ambiguous, and will not compile, under on-demand static imports of both classes.
     */
    public static final int settings = 2131165315;
    public static final int skip_button_label = 2131165316;
    public static final int sound = 2131165317;
    public static final int sound_and_vibrate = 2131165318;
    public static final int start_call = 2131165319;
    /**
     * By name, this entry sits between start_call and sync, but its value 2131165203 falls between
     * abc_toolbar_collapse_description (2131165202) and account (2131165204). Any check assuming
     * values rise down the list fails here: start_call is 2131165319, this is 2131165203, and sync
     * is 2131165320.
     */
    public static final int status_bar_notification_info_overflow = 2131165203;
    /**
     * sync continues the run at 2131165320, one above start_call, so the misplaced entry above
     * takes no value from this part of the sequence.
     */
    public static final int sync = 2131165320;
    public static final int ten_digit_recipients = 2131165321;
    public static final int the_zipit_paging_application_has_been_locked_due_to_inactivity_please_enter_your_password_to_unlock = 2131165322;
    public static final int this_page_has_expired_response_options_are_not_avaliable = 2131165323;
    public static final int title = 2131165324;
    public static final int uat = 2131165325;
    public static final int unlock = 2131165326;
    public static final int use_zipit_chat = 2131165327;
    public static final int use_ztext = 2131165328;
    public static final int username = 2131165329;
    public static final int version = 2131165330;
    public static final int vibrate = 2131165331;
    public static final int vibrate_for_notifications = 2131165332;
    public static final int vibrate_while_silent = 2131165333;
    public static final int view = 2131165334;
    public static final int voice_search = 2131165335;
    public static final int why_alerts = 2131165336;
    public static final int yes = 2131165337;
    public static final int your_account_has_been_locked_please_contact_your_administrator_before_logging_in = 2131165338;
    public static final int zipit_confirm = 2131165339;
    public static final int zipit_logo = 2131165340;
    public static final int zipit_wireless = 2131165341;
    public static final int ztext_cell_phone = 2131165342;
    public static final int ztext_home_phone = 2131165343;
    public static final int ztext_is_not_enabled = 2131165344;
    public static final int ztext_number = 2131165345;
    public static final int ztext_office_phone = 2131165346;
    /**
     * The highest value, 2131165347, is 163 above 2131165184. That gives 164 values for 164 names,
     * so every number in the range is used once, including the out-of-order one.
     */
    public static final int ztext_other_phone = 2131165347;
}
