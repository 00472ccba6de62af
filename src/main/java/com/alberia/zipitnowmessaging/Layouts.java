/*
 * Holds 134 named int constants whose values rise by one, in the listed order, from 2130903040 to
 * 2130903173. The class only declares values and does no work. Other code reads an entry as
 * Layouts.name. Because each field is a static final int set from a literal, the compiler copies
 * the number into every class that uses it, rather than reading it here at run time.
 */
package com.alberia.zipitnowmessaging;

/**
 * Declared final, so no subclass can exist, and every member is static, so callers never need an
 * instance. Across Layouts, Menus, RawResources, Strings and Xmls, no two constants share a value,
 * because each class uses its own numeric run.
 */
public final class Layouts {
    /**
     * Each value is 2130903040 plus the entry's zero-based position in this list. For example,
     * abc_action_bar_title_item is position 0, so abc_action_bar_up_container is 2130903041.
     * Keeping the run unbroken means a name inserted mid-list would shift every later value by
     * one.
     */
    public static final int abc_action_bar_title_item = 2130903040;
    public static final int abc_action_bar_up_container = 2130903041;
    public static final int abc_action_bar_view_list_nav_layout = 2130903042;
    public static final int abc_action_menu_item_layout = 2130903043;
    public static final int abc_action_menu_layout = 2130903044;
    public static final int abc_action_mode_bar = 2130903045;
    public static final int abc_action_mode_close_item_material = 2130903046;
    public static final int abc_activity_chooser_view = 2130903047;
    public static final int abc_activity_chooser_view_list_item = 2130903048;
    public static final int abc_alert_dialog_button_bar_material = 2130903049;
    public static final int abc_alert_dialog_material = 2130903050;
    public static final int abc_dialog_title_material = 2130903051;
    public static final int abc_expanded_menu_layout = 2130903052;
    public static final int abc_list_menu_item_checkbox = 2130903053;
    public static final int abc_list_menu_item_icon = 2130903054;
    public static final int abc_list_menu_item_layout = 2130903055;
    public static final int abc_list_menu_item_radio = 2130903056;
    public static final int abc_popup_menu_item_layout = 2130903057;
    public static final int abc_screen_content_include = 2130903058;
    public static final int abc_screen_simple = 2130903059;
    public static final int abc_screen_simple_overlay_action_mode = 2130903060;
    public static final int abc_screen_toolbar = 2130903061;
    public static final int abc_search_dropdown_item_icons_2line = 2130903062;
    public static final int abc_search_view = 2130903063;
    public static final int abc_select_dialog_material = 2130903064;
    /**
     * access_dialog is 2130903065, position 25, directly after the 25 abc_ entries that fill
     * 2130903040 through 2130903064. Names follow plain character order, so abc_ precedes access_
     * because b comes before c.
     */
    public static final int access_dialog = 2130903065;
    public static final int account_bar = 2130903066;
    public static final int account_item = 2130903067;
    public static final int account_preference = 2130903068;
    public static final int actionbar_contactfilterdropdown = 2130903069;
    public static final int actionbar_main = 2130903070;
    public static final int actionbar_main_tablet = 2130903071;
    public static final int actionbar_messagefilterdropdown = 2130903072;
    /**
     * address_book precedes address_book_activity because a name that is a prefix of another sorts
     * first. Their values, 2130903073 and 2130903074, follow that order.
     */
    public static final int address_book = 2130903073;
    public static final int address_book_activity = 2130903074;
    public static final int address_book_layout = 2130903075;
    public static final int address_book_list_section = 2130903076;
    public static final int address_book_select = 2130903077;
    public static final int alert_status = 2130903078;
    public static final int authentication_failure_layout = 2130903079;
    public static final int blacklist_item = 2130903080;
    public static final int cac_forgot = 2130903081;
    public static final int change_password = 2130903082;
    public static final int combined_message_list = 2130903083;
    public static final int confirm = 2130903084;
    public static final int contact_edit = 2130903085;
    public static final int contact_item = 2130903086;
    public static final int contact_item_checkbox = 2130903087;
    public static final int contact_view_activity_layout = 2130903088;
    public static final int contact_view_item = 2130903089;
    /**
     * contacts_actionbar_layout sorts after contact_view_item because the underscore character
     * comes before s. The values 2130903089 and 2130903090 keep that order.
     */
    public static final int contacts_actionbar_layout = 2130903090;
    public static final int conversation_activity_layout = 2130903091;
    public static final int conversation_message_layout = 2130903092;
    /**
     * The twelve design_ names take 2130903093 through 2130903104 with no gap. Any reference to
     * one compiles to its literal, so renumbering here only takes effect after each class using it
     * is rebuilt.
     */
    public static final int design_bottom_sheet_dialog = 2130903093;
    public static final int design_layout_snackbar = 2130903094;
    public static final int design_layout_snackbar_include = 2130903095;
    public static final int design_layout_tab_icon = 2130903096;
    public static final int design_layout_tab_text = 2130903097;
    public static final int design_menu_item_action_area = 2130903098;
    public static final int design_navigation_item = 2130903099;
    public static final int design_navigation_item_header = 2130903100;
    public static final int design_navigation_item_separator = 2130903101;
    public static final int design_navigation_item_subheader = 2130903102;
    public static final int design_navigation_menu = 2130903103;
    public static final int design_navigation_menu_item = 2130903104;
    /**
     * Layouts.empty (2130903105) and Xmls.empty (2131034112) are separate fields with different
     * values. Using the bare name empty with on-demand static imports of both classes is a compile
     * error because the name is ambiguous.
     */
    public static final int empty = 2130903105;
    public static final int empty_message = 2130903106;
    public static final int filter_bar_view = 2130903107;
    public static final int filter_item = 2130903108;
    /**
     * Each field is a constant expression, so it can serve as a case label in a switch on an int.
     * Two labels taken from this class never collide, because every value here is distinct.
     */
    public static final int globalsearch_layout = 2130903109;
    public static final int icon_preference = 2130903110;
    public static final int image_activity = 2130903111;
    public static final int image_view_layout = 2130903112;
    public static final int invalid_entries_dialog = 2130903113;
    public static final int license_layout = 2130903114;
    public static final int loading_dialog = 2130903115;
    public static final int login_layout = 2130903116;
    public static final int message_filter_account = 2130903117;
    public static final int message_filter_dialog = 2130903118;
    public static final int message_filter_dialog_type = 2130903119;
    public static final int message_filter_fragment = 2130903120;
    public static final int message_item_actionbar = 2130903121;
    public static final int message_list_fragment = 2130903122;
    public static final int new_conversation_layout = 2130903123;
    /**
     * The eight notification_ entries cover 2130903124 to 2130903131.
     * notification_template_big_media_narrow follows notification_template_big_media because the
     * shorter name is its prefix.
     */
    public static final int notification_media_action = 2130903124;
    public static final int notification_media_cancel_action = 2130903125;
    public static final int notification_template_big_media = 2130903126;
    public static final int notification_template_big_media_narrow = 2130903127;
    public static final int notification_template_lines = 2130903128;
    public static final int notification_template_media = 2130903129;
    public static final int notification_template_part_chronometer = 2130903130;
    public static final int notification_template_part_time = 2130903131;
    public static final int page_activity_layout = 2130903132;
    public static final int page_fragment = 2130903133;
    public static final int page_recipient_item = 2130903134;
    public static final int page_response = 2130903135;
    public static final int page_status_activity_layout = 2130903136;
    public static final int page_status_layout = 2130903137;
    public static final int paging_item = 2130903138;
    public static final int paging_list_fragment = 2130903139;
    public static final int paging_status_detail_layout = 2130903140;
    public static final int paging_user_item = 2130903141;
    public static final int paging_user_select_layout = 2130903142;
    public static final int pdf_activity = 2130903143;
    public static final int pdf_activity_page = 2130903144;
    public static final int pending_attachment = 2130903145;
    public static final int preference_holder = 2130903146;
    public static final int preference_list_content = 2130903147;
    public static final int preference_list_fragment = 2130903148;
    public static final int progress_dialog = 2130903149;
    public static final int recipient_bubble = 2130903150;
    public static final int resolve_convo_member_dialog = 2130903151;
    public static final int resolve_multicac_convo_member_dialog = 2130903152;
    public static final int reuse_page_dialog = 2130903153;
    /**
     * Layouts.save (2130903154) differs from Strings.save (2131165304). Both are plain int, so
     * passing one where the other is expected still compiles, and the class prefix is the only
     * guard.
     */
    public static final int save = 2130903154;
    public static final int screensaver_lock_layout = 2130903155;
    public static final int search_item = 2130903156;
    public static final int search_widget = 2130903157;
    public static final int select_dialog_item_material = 2130903158;
    public static final int select_dialog_multichoice_material = 2130903159;
    public static final int select_dialog_singlechoice_material = 2130903160;
    public static final int send_page_layout = 2130903161;
    public static final int splash = 2130903162;
    public static final int stylish_widget_selection = 2130903163;
    public static final int stylish_widget_selection_with_icon = 2130903164;
    public static final int success_icon_preference = 2130903165;
    /**
     * success_icon_preference_11 precedes success_icon_preference_tablet because the digit 1 sorts
     * before any letter. Their values, 2130903166 and 2130903167, follow that order.
     */
    public static final int success_icon_preference_11 = 2130903166;
    public static final int success_icon_preference_tablet = 2130903167;
    public static final int suggestion_item = 2130903168;
    public static final int support_simple_spinner_dropdown_item = 2130903169;
    public static final int template_item = 2130903170;
    public static final int thread_activity_layout = 2130903171;
    public static final int zipit_simple_list_item_1 = 2130903172;
    /**
     * This last value, 2130903173, is 133 above the first, so all 134 constants are consecutive
     * and distinct, with none skipped or repeated.
     */
    public static final int ztext_account_item = 2130903173;
}
