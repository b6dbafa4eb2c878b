package app.mivinix;

public final class R {
  private R() {}

  public static final class color {
    public static int ic_launcher_background = 2130903051;

    private color() {}
  }

  public static final class drawable {
    public static int ic_launcher_foreground = 2131034200;

    public static int ic_stat_mivinix = 2131034201;

    private drawable() {}
  }

  public static final class mipmap {
    public static int ic_launcher = 2131361792;

    private mipmap() {}
  }

  public static final class plurals {
    public static int accounts_count = 2131427328;

    public static int notify_new_messages = 2131427331;

    public static int settings_days = 2131427332;

    private plurals() {}
  }

  public static final class string {
    public static int accounts_add = 2131492864;

    public static int accounts_hint = 2131492865;

    public static int accounts_remove = 2131492866;

    public static int accounts_remove_confirm = 2131492867;

    public static int accounts_saved = 2131492868;

    public static int accounts_switch = 2131492869;

    public static int accounts_switch_failed = 2131492870;

    public static int accounts_title = 2131492871;

    public static int action_accept = 2131492872;

    public static int action_add_channel = 2131492873;

    public static int action_add_contact = 2131492874;

    public static int action_audit = 2131492875;

    public static int action_back = 2131492876;

    public static int action_cancel = 2131492877;

    public static int action_close = 2131492878;

    public static int action_confirm = 2131492879;

    public static int action_create_channel = 2131492880;

    public static int action_decline = 2131492881;

    public static int action_delete = 2131492882;

    public static int action_edit = 2131492883;

    public static int action_join = 2131492884;

    public static int action_leave = 2131492885;

    public static int action_login = 2131492886;

    public static int action_members = 2131492887;

    public static int action_menu = 2131492888;

    public static int action_message = 2131492889;

    public static int action_mute = 2131492890;

    public static int action_new_conversation = 2131492891;

    public static int action_open = 2131492892;

    public static int action_play = 2131492893;

    public static int action_register = 2131492894;

    public static int action_remove_contact = 2131492895;

    public static int action_request = 2131492896;

    public static int action_save = 2131492897;

    public static int action_search = 2131492898;

    public static int action_search_channel = 2131492899;

    public static int action_send = 2131492900;

    public static int action_settings = 2131492901;

    public static int action_stop = 2131492902;

    public static int action_unmute = 2131492903;

    public static int action_volume = 2131492904;

    public static int add_contact_title = 2131492905;

    public static int app_info_account = 2131492907;

    public static int app_info_android = 2131492908;

    public static int app_info_build = 2131492909;

    public static int app_info_build_debug = 2131492910;

    public static int app_info_build_release = 2131492911;

    public static int app_info_connection = 2131492912;

    public static int app_info_copied = 2131492913;

    public static int app_info_copy = 2131492914;

    public static int app_info_device = 2131492915;

    public static int app_info_installed = 2131492916;

    public static int app_info_licenses = 2131492917;

    public static int app_info_protocol = 2131492918;

    public static int app_info_server = 2131492919;

    public static int app_info_title = 2131492920;

    public static int app_info_updated = 2131492921;

    public static int app_info_version = 2131492922;

    public static int app_name = 2131492923;

    public static int app_settings_title = 2131492924;

    public static int audit_allow_talk = 2131492925;

    public static int audit_ban = 2131492926;

    public static int audit_channel_update = 2131492927;

    public static int audit_delete_message = 2131492928;

    public static int audit_delete_messages = 2131492929;

    public static int audit_deny_talk = 2131492930;

    public static int audit_empty = 2131492931;

    public static int audit_kick = 2131492932;

    public static int audit_reason = 2131492933;

    public static int audit_reset_talk = 2131492934;

    public static int audit_set_role = 2131492935;

    public static int audit_title = 2131492936;

    public static int audit_unban = 2131492937;

    public static int audit_unban_done = 2131492938;

    public static int audit_unbanned = 2131492939;

    public static int audit_until = 2131492940;

    public static int avatar_choose = 2131492941;

    public static int avatar_failed = 2131492942;

    public static int avatar_remove = 2131492943;

    public static int avatar_show = 2131492944;

    public static int badge_new = 2131492945;

    public static int battery_action = 2131492946;

    public static int battery_hint = 2131492947;

    public static int cat_dating = 2131492955;

    public static int cat_education = 2131492956;

    public static int cat_family = 2131492957;

    public static int cat_games = 2131492958;

    public static int cat_help = 2131492959;

    public static int cat_hobby = 2131492960;

    public static int cat_humor = 2131492961;

    public static int cat_music = 2131492962;

    public static int cat_news = 2131492963;

    public static int cat_other = 2131492964;

    public static int cat_radio = 2131492965;

    public static int cat_regional = 2131492966;

    public static int cat_religion = 2131492967;

    public static int cat_sports = 2131492968;

    public static int cat_travel = 2131492969;

    public static int cat_work = 2131492970;

    public static int chain_held_back = 2131492971;

    public static int channel_about = 2131492972;

    public static int channel_admin_chat_info = 2131492973;

    public static int channel_categories = 2131492974;

    public static int channel_connect = 2131492975;

    public static int channel_connection = 2131492976;

    public static int channel_created = 2131492977;

    public static int channel_description = 2131492978;

    public static int channel_disconnect = 2131492979;

    public static int channel_free = 2131492980;

    public static int channel_hints = 2131492981;

    public static int channel_info_title = 2131492982;

    public static int channel_invite_switch = 2131492983;

    public static int channel_listen_only = 2131492984;

    public static int channel_members_count = 2131492985;

    public static int channel_messages = 2131492986;

    public static int channel_messages_quiet = 2131492987;

    public static int channel_name = 2131492988;

    public static int channel_name_rules = 2131492989;

    public static int channel_off = 2131492990;

    public static int channel_off_short = 2131492991;

    public static int channel_on = 2131492992;

    public static int channel_password_optional = 2131492993;

    public static int channel_private = 2131492994;

    public static int channel_private_switch = 2131492995;

    public static int channel_requesting = 2131492996;

    public static int channel_speaking = 2131492997;

    public static int channel_turn_off = 2131492998;

    public static int channel_turn_on = 2131492999;

    public static int channel_type = 2131493000;

    public static int channel_type_private = 2131493001;

    public static int channel_type_public = 2131493002;

    public static int channel_wait_approval = 2131493003;

    public static int channel_wait_short = 2131493004;

    public static int channel_you_talk = 2131493005;

    public static int channels_empty = 2131493006;

    public static int contact_is_contact = 2131493009;

    public static int contact_pending_in = 2131493010;

    public static int contact_requested = 2131493011;

    public static int contacts_empty = 2131493012;

    public static int conv_ready = 2131493013;

    public static int conv_show_history = 2131493014;

    public static int conv_tab_history = 2131493015;

    public static int conv_tab_talk = 2131493016;

    public static int create_channel_title = 2131493017;

    public static int ctype_open = 2131493018;

    public static int ctype_open_hint = 2131493019;

    public static int ctype_zelect = 2131493020;

    public static int ctype_zelect_hint = 2131493021;

    public static int ctype_zelect_plus = 2131493022;

    public static int ctype_zelect_plus_hint = 2131493023;

    public static int ctype_zellocast = 2131493024;

    public static int ctype_zellocast_hint = 2131493025;

    public static int delete_message_confirm = 2131493028;

    public static int display_name = 2131493029;

    public static int echo_hint = 2131493031;

    public static int err_banned = 2131493032;

    public static int err_cannot_delete = 2131493033;

    public static int err_forbidden = 2131493034;

    public static int err_invalid_name = 2131493035;

    public static int err_name_taken = 2131493036;

    public static int err_no_connection = 2131493037;

    public static int err_not_a_contact = 2131493038;

    public static int err_not_found = 2131493039;

    public static int err_owner_leave = 2131493040;

    public static int err_wrong_password = 2131493041;

    public static int error_account_locked = 2131493042;

    public static int error_invalid_display_name = 2131493043;

    public static int error_invalid_password = 2131493044;

    public static int error_invalid_profile = 2131493045;

    public static int error_invalid_server = 2131493046;

    public static int error_invalid_username = 2131493047;

    public static int error_network = 2131493048;

    public static int error_rate_limited = 2131493049;

    public static int error_registration_closed = 2131493050;

    public static int error_unknown = 2131493051;

    public static int error_username_taken = 2131493052;

    public static int error_wrong_credentials = 2131493053;

    public static int hint_done = 2131493106;

    public static int hint_tap_to_connect = 2131493107;

    public static int history_empty = 2131493108;

    public static int history_load_older = 2131493109;

    public static int home_search_hint = 2131493110;

    public static int interrupt_immediately = 2131493113;

    public static int interrupt_never = 2131493114;

    public static int interrupt_seconds = 2131493115;

    public static int intro_failed = 2131493116;

    public static int intro_hint = 2131493117;

    public static int intro_length = 2131493118;

    public static int intro_none = 2131493119;

    public static int intro_play = 2131493120;

    public static int intro_record = 2131493121;

    public static int intro_recording = 2131493122;

    public static int intro_stop = 2131493123;

    public static int intro_title = 2131493124;

    public static int invite_code = 2131493125;

    public static int invite_code_label = 2131493126;

    public static int join_adult_confirm = 2131493127;

    public static int join_adult_text = 2131493128;

    public static int join_adult_title = 2131493129;

    public static int join_private_title = 2131493130;

    public static int kind_image = 2131493131;

    public static int kind_video = 2131493132;

    public static int link_connected = 2131493133;

    public static int link_disconnected = 2131493134;

    public static int link_hint = 2131493135;

    public static int link_jitter = 2131493136;

    public static int link_jitter_value = 2131493137;

    public static int link_lost = 2131493138;

    public static int link_lost_value = 2131493139;

    public static int link_measuring = 2131493140;

    public static int link_net_cellular = 2131493141;

    public static int link_net_ethernet = 2131493142;

    public static int link_net_none = 2131493143;

    public static int link_net_other = 2131493144;

    public static int link_net_vpn = 2131493145;

    public static int link_net_wifi = 2131493146;

    public static int link_network = 2131493147;

    public static int link_no_answer = 2131493148;

    public static int link_ping = 2131493149;

    public static int link_ping_value = 2131493150;

    public static int link_quality_desc = 2131493151;

    public static int link_server = 2131493152;

    public static int link_status = 2131493153;

    public static int link_title = 2131493154;

    public static int link_voice_quality = 2131493155;

    public static int location_failed = 2131493156;

    public static int location_message = 2131493157;

    public static int location_searching = 2131493158;

    public static int logout_confirm = 2131493159;

    public static int media_from_gallery = 2131493217;

    public static int media_gif = 2131493218;

    public static int media_image = 2131493219;

    public static int media_no_camera = 2131493220;

    public static int media_record_video = 2131493221;

    public static int media_send_location = 2131493222;

    public static int media_take_photo = 2131493223;

    public static int media_tap_to_load = 2131493224;

    public static int media_video = 2131493225;

    public static int member_muted = 2131493226;

    public static int members_admin_chat_hint = 2131493227;

    public static int members_contacts = 2131493228;

    public static int members_loading = 2131493229;

    public static int members_others = 2131493230;

    public static int members_staff = 2131493231;

    public static int members_you = 2131493232;

    public static int menu_exit = 2131493233;

    public static int menu_logout = 2131493234;

    public static int menu_options = 2131493235;

    public static int menu_status = 2131493236;

    public static int message_deleted = 2131493237;

    public static int message_hint = 2131493238;

    public static int mic_input_bluetooth = 2131493239;

    public static int mic_input_bluetooth_missing = 2131493240;

    public static int mic_input_phone = 2131493241;

    public static int mic_input_switch = 2131493242;

    public static int mic_permission = 2131493243;

    public static int mic_unavailable = 2131493244;

    public static int mod_allow = 2131493245;

    public static int mod_allow_listen = 2131493246;

    public static int mod_ban_1d = 2131493247;

    public static int mod_ban_forever = 2131493248;

    public static int mod_delete_messages = 2131493249;

    public static int mod_delete_messages_confirm = 2131493250;

    public static int mod_deny_10m = 2131493251;

    public static int mod_deny_1h = 2131493252;

    public static int mod_deny_forever = 2131493253;

    public static int mod_event_allow = 2131493254;

    public static int mod_event_ban = 2131493255;

    public static int mod_event_ban_until = 2131493256;

    public static int mod_event_deny = 2131493257;

    public static int mod_event_deny_until = 2131493258;

    public static int mod_event_kick = 2131493259;

    public static int mod_event_reset = 2131493260;

    public static int mod_kick = 2131493261;

    public static int mod_make_admin = 2131493262;

    public static int mod_make_member = 2131493263;

    public static int mod_make_moderator = 2131493264;

    public static int mod_reset = 2131493265;

    public static int mod_section_member = 2131493266;

    public static int mod_section_role = 2131493267;

    public static int mod_section_talk = 2131493268;

    public static int mod_transfer = 2131493269;

    public static int mod_transfer_confirm = 2131493270;

    public static int mute_for_me = 2131493271;

    public static int muted_local = 2131493272;

    public static int notify_contact_request = 2131493275;

    public static int notify_gif = 2131493276;

    public static int notify_hidden = 2131493277;

    public static int notify_image = 2131493278;

    public static int notify_location = 2131493279;

    public static int notify_video = 2131493280;

    public static int notify_voice = 2131493281;

    public static int password = 2131493282;

    public static int password_repeat = 2131493283;

    public static int password_rules = 2131493284;

    public static int policy_all = 2131493285;

    public static int policy_moderators = 2131493286;

    public static int policy_talkers = 2131493287;

    public static int presence_busy = 2131493288;

    public static int presence_offline = 2131493289;

    public static int presence_online = 2131493290;

    public static int profile_about = 2131493291;

    public static int profile_app_info = 2131493292;

    public static int profile_change_password = 2131493293;

    public static int profile_job_title = 2131493294;

    public static int profile_languages = 2131493295;

    public static int profile_load_failed = 2131493296;

    public static int profile_loading = 2131493297;

    public static int profile_location = 2131493298;

    public static int profile_member_since = 2131493299;

    public static int profile_new_password = 2131493300;

    public static int profile_old_password = 2131493301;

    public static int profile_password_changed = 2131493302;

    public static int profile_password_mismatch = 2131493303;

    public static int profile_repeat_password = 2131493304;

    public static int profile_saved = 2131493305;

    public static int profile_title = 2131493306;

    public static int profile_website = 2131493307;

    public static int profile_wrong_password = 2131493308;

    public static int ptt_label = 2131493309;

    public static int ptt_no_connection = 2131493310;

    public static int recents_empty = 2131493313;

    public static int register_password_mismatch = 2131493314;

    public static int register_pending = 2131493315;

    public static int role_admin = 2131493316;

    public static int role_member = 2131493317;

    public static int role_moderator = 2131493318;

    public static int role_owner = 2131493319;

    public static int search_all_categories = 2131493320;

    public static int search_all_languages = 2131493321;

    public static int search_category = 2131493322;

    public static int search_channel_title = 2131493323;

    public static int search_language = 2131493324;

    public static int search_no_results = 2131493325;

    public static int search_no_users = 2131493326;

    public static int server_address = 2131493328;

    public static int settings_admin_chat = 2131493329;

    public static int settings_admin_chat_hint = 2131493330;

    public static int settings_adult = 2131493331;

    public static int settings_auto_busy = 2131493332;

    public static int settings_auto_gain = 2131493333;

    public static int settings_auto_gain_hint = 2131493334;

    public static int settings_autostart = 2131493335;

    public static int settings_categories = 2131493336;

    public static int settings_channel_type = 2131493337;

    public static int settings_delete_channel = 2131493338;

    public static int settings_delete_confirm = 2131493339;

    public static int settings_hardware_headset = 2131493340;

    public static int settings_hardware_headset_hint = 2131493341;

    public static int settings_hardware_off = 2131493342;

    public static int settings_hardware_ptt = 2131493343;

    public static int settings_hardware_volume_down = 2131493344;

    public static int settings_hardware_volume_hint = 2131493345;

    public static int settings_hardware_volume_up = 2131493346;

    public static int settings_images = 2131493347;

    public static int settings_interrupt_hint = 2131493348;

    public static int settings_language = 2131493349;

    public static int settings_language_system = 2131493350;

    public static int settings_location = 2131493351;

    public static int settings_lock_all = 2131493352;

    public static int settings_lock_hint = 2131493353;

    public static int settings_lock_off = 2131493354;

    public static int settings_lock_screen = 2131493355;

    public static int settings_lock_sender = 2131493356;

    public static int settings_mic_bluetooth = 2131493357;

    public static int settings_mic_bluetooth_hint = 2131493358;

    public static int settings_mic_gain = 2131493359;

    public static int settings_mic_phone = 2131493360;

    public static int settings_mic_source = 2131493361;

    public static int settings_mic_test = 2131493362;

    public static int settings_mic_test_hint = 2131493363;

    public static int settings_mic_test_stop = 2131493364;

    public static int settings_mod_interrupt = 2131493365;

    public static int settings_new_code = 2131493366;

    public static int settings_new_code_done = 2131493367;

    public static int settings_new_password = 2131493368;

    public static int settings_noise = 2131493369;

    public static int settings_noise_hint = 2131493370;

    public static int settings_oled = 2131493371;

    public static int settings_oled_hint = 2131493372;

    public static int settings_output = 2131493373;

    public static int settings_output_earpiece = 2131493374;

    public static int settings_output_speaker = 2131493375;

    public static int settings_password_none = 2131493376;

    public static int settings_password_set = 2131493377;

    public static int settings_playback_volume = 2131493378;

    public static int settings_quality_auto = 2131493379;

    public static int settings_quality_auto_hint = 2131493380;

    public static int settings_quality_bluetooth_hint = 2131493381;

    public static int settings_quality_high = 2131493382;

    public static int settings_quality_hint = 2131493383;

    public static int settings_quality_low = 2131493384;

    public static int settings_quality_max = 2131493385;

    public static int settings_quality_normal = 2131493386;

    public static int settings_remove_password = 2131493387;

    public static int settings_retention = 2131493388;

    public static int settings_saved = 2131493389;

    public static int settings_screen_on = 2131493390;

    public static int settings_screen_on_hint = 2131493391;

    public static int settings_section_about = 2131493392;

    public static int settings_section_appearance = 2131493393;

    public static int settings_section_audio = 2131493394;

    public static int settings_section_behavior = 2131493395;

    public static int settings_section_notifications = 2131493396;

    public static int settings_section_storage = 2131493397;

    public static int settings_section_talk = 2131493398;

    public static int settings_set_password = 2131493399;

    public static int settings_sounds = 2131493400;

    public static int settings_storage_clear = 2131493401;

    public static int settings_storage_clear_confirm = 2131493402;

    public static int settings_storage_usage = 2131493403;

    public static int settings_texts = 2131493404;

    public static int settings_theme = 2131493405;

    public static int settings_theme_dark = 2131493406;

    public static int settings_theme_light = 2131493407;

    public static int settings_theme_system = 2131493408;

    public static int settings_title = 2131493409;

    public static int settings_toggle_talk = 2131493410;

    public static int settings_toggle_talk_hint = 2131493411;

    public static int settings_up_to_date = 2131493412;

    public static int settings_user_interrupt = 2131493413;

    public static int settings_version = 2131493414;

    public static int settings_vibrate = 2131493415;

    public static int settings_voice_quality = 2131493416;

    public static int settings_wake_on_message = 2131493417;

    public static int settings_wifi_only = 2131493418;

    public static int setup_avatar_text = 2131493419;

    public static int setup_avatar_title = 2131493420;

    public static int setup_battery_optimization = 2131493421;

    public static int setup_battery_text = 2131493422;

    public static int setup_battery_title = 2131493423;

    public static int setup_fields_text = 2131493424;

    public static int setup_fields_title = 2131493425;

    public static int setup_finish = 2131493426;

    public static int setup_granted = 2131493427;

    public static int setup_name_text = 2131493428;

    public static int setup_name_title = 2131493429;

    public static int setup_next = 2131493430;

    public static int setup_permission_mic = 2131493431;

    public static int setup_permission_notifications = 2131493432;

    public static int setup_permissions_text = 2131493433;

    public static int setup_permissions_title = 2131493434;

    public static int setup_skip = 2131493435;

    public static int setup_step = 2131493436;

    public static int setup_title = 2131493437;

    public static int signed_out_invalid = 2131493438;

    public static int signed_out_replaced = 2131493439;

    public static int state_connected = 2131493440;

    public static int state_connecting = 2131493441;

    public static int state_idle = 2131493443;

    public static int state_update_required = 2131493446;

    public static int state_waiting = 2131493447;

    public static int state_waiting_seconds = 2131493448;

    public static int status_busy_hint = 2131493450;

    public static int status_text_hint = 2131493451;

    public static int status_text_label = 2131493452;

    public static int switch_to_login = 2131493454;

    public static int switch_to_register = 2131493455;

    public static int tab_channels = 2131493457;

    public static int tab_contacts = 2131493458;

    public static int tab_recents = 2131493459;

    public static int talk_busy = 2131493460;

    public static int talk_denied = 2131493461;

    public static int talk_failed = 2131493462;

    public static int talk_interrupted = 2131493463;

    public static int talk_override_allowed = 2131493464;

    public static int talk_override_denied = 2131493465;

    public static int talk_override_denied_until = 2131493466;

    public static int talk_override_none = 2131493467;

    public static int talk_replay = 2131493468;

    public static int talk_send_media = 2131493469;

    public static int talk_too_long = 2131493470;

    public static int text_failed = 2131493472;

    public static int time_now = 2131493473;

    public static int update_available_title = 2131493476;

    public static int update_beta = 2131493477;

    public static int update_card_title = 2131493478;

    public static int update_channel = 2131493479;

    public static int update_downloading = 2131493480;

    public static int update_failed = 2131493481;

    public static int update_install = 2131493482;

    public static int update_installing = 2131493483;

    public static int update_permission = 2131493484;

    public static int update_permission_action = 2131493485;

    public static int update_required_text = 2131493486;

    public static int update_required_title = 2131493487;

    public static int update_size = 2131493488;

    public static int update_tap_to_install = 2131493489;

    public static int upload_compressing = 2131493490;

    public static int upload_preparing = 2131493491;

    public static int upload_quota = 2131493492;

    public static int upload_too_large = 2131493493;

    public static int upload_too_long = 2131493494;

    public static int upload_unsupported = 2131493495;

    public static int upload_uploading = 2131493496;

    public static int user_search_hint = 2131493497;

    public static int user_volume = 2131493498;

    public static int username = 2131493499;

    public static int username_rules = 2131493500;

    public static int xiaomi_action = 2131493501;

    public static int xiaomi_hint = 2131493502;

    private string() {}
  }

  public static final class xml {
    public static int data_extraction_rules = 2131689472;

    public static int file_paths = 2131689473;

    public static int locales_config = 2131689474;

    private xml() {}
  }
}
