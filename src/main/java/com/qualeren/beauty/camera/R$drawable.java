/*
 * Defines a fixed table of 509 named int constants for drawables, so other code can pick one by
 * field name instead of by raw number. Every value has the same upper half, 0x7f07, and the lower
 * halves run from 0x00a6 to 0x02a2 with no gaps or repeats, rising by one at each declaration. The
 * names are declared in ascending character order, so sorting the names and sorting the values
 * give the same sequence. Each field is a static final int set from a literal, so nothing is
 * computed, nothing is mutable and no call order applies.
 */
package com.qualeren.beauty.camera;

/**
 * The dollar sign is an ordinary identifier character in Java, so R$drawable is a plain top-level
 * class name and callers must spell it exactly so. Every field is a constant variable, so javac
 * copies its value into each class that reads it: changing a number here has no effect on callers
 * that are already compiled until they are rebuilt. Reading a field also does not trigger
 * initialisation of this class, and any field can serve as a case label in a switch.
 */
public final class R$drawable {
  /**
   * This is the smallest value in the table. Each constant equals 0x7f0700a6 plus its zero-based
   * position k among the declarations; for example, abc_btn_check_material sits at k = 3, giving
   * 0x7f0700a6 + 3 = 0x7f0700a9.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 0x7f0700a6;

  /**
   * The values are consecutive and in name order, so inserting a new name before this one while
   * keeping the run gapless would raise every later value by one. Any of these ints held outside
   * the running program, for instance in saved state, would then resolve to a different name.
   */
  public static final int abc_action_bar_item_background_material = 0x7f0700a7;

  public static final int abc_btn_borderless_material = 0x7f0700a8;

  public static final int abc_btn_check_material = 0x7f0700a9;

  public static final int abc_btn_check_material_anim = 0x7f0700aa;

  public static final int abc_btn_check_to_on_mtrl_000 = 0x7f0700ab;

  public static final int abc_btn_check_to_on_mtrl_015 = 0x7f0700ac;

  public static final int abc_btn_colored_material = 0x7f0700ad;

  public static final int abc_btn_default_mtrl_shape = 0x7f0700ae;

  public static final int abc_btn_radio_material = 0x7f0700af;

  public static final int abc_btn_radio_material_anim = 0x7f0700b0;

  public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f0700b1;

  public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f0700b2;

  /**
   * abc_btn_switch_to_on_mtrl_00001 and _00012 sit on adjacent values 0x7f0700b3 and 0x7f0700b4.
   * The digits inside a name play no part in its number; the number comes only from the name's
   * place in the list.
   */
  public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f0700b3;

  public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f0700b4;

  public static final int abc_cab_background_internal_bg = 0x7f0700b5;

  public static final int abc_cab_background_top_material = 0x7f0700b6;

  public static final int abc_cab_background_top_mtrl_alpha = 0x7f0700b7;

  public static final int abc_control_background_material = 0x7f0700b8;

  public static final int abc_dialog_material_background = 0x7f0700b9;

  public static final int abc_edit_text_material = 0x7f0700ba;

  public static final int abc_ic_ab_back_material = 0x7f0700bb;

  public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f0700bc;

  public static final int abc_ic_clear_material = 0x7f0700bd;

  public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f0700be;

  public static final int abc_ic_go_search_api_material = 0x7f0700bf;

  public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f0700c0;

  public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f0700c1;

  public static final int abc_ic_menu_overflow_material = 0x7f0700c2;

  public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f0700c3;

  public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f0700c4;

  public static final int abc_ic_menu_share_mtrl_alpha = 0x7f0700c5;

  public static final int abc_ic_search_api_material = 0x7f0700c6;

  public static final int abc_ic_voice_search_api_material = 0x7f0700c7;

  /**
   * In each _holo_dark and _holo_light pair here the two values are one apart, 0x7f0700c8 and
   * 0x7f0700c9 in this first pair. The _dark form always comes first because 'd' sorts before 'l'.
   */
  public static final int abc_item_background_holo_dark = 0x7f0700c8;

  public static final int abc_item_background_holo_light = 0x7f0700c9;

  public static final int abc_list_divider_material = 0x7f0700ca;

  public static final int abc_list_divider_mtrl_alpha = 0x7f0700cb;

  public static final int abc_list_focused_holo = 0x7f0700cc;

  public static final int abc_list_longpressed_holo = 0x7f0700cd;

  public static final int abc_list_pressed_holo_dark = 0x7f0700ce;

  public static final int abc_list_pressed_holo_light = 0x7f0700cf;

  public static final int abc_list_selector_background_transition_holo_dark = 0x7f0700d0;

  public static final int abc_list_selector_background_transition_holo_light = 0x7f0700d1;

  public static final int abc_list_selector_disabled_holo_dark = 0x7f0700d2;

  public static final int abc_list_selector_disabled_holo_light = 0x7f0700d3;

  public static final int abc_list_selector_holo_dark = 0x7f0700d4;

  public static final int abc_list_selector_holo_light = 0x7f0700d5;

  public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f0700d6;

  public static final int abc_popup_background_mtrl_mult = 0x7f0700d7;

  /**
   * The three abc_ratingbar_ entries run indicator, material, small, from 0x7f0700d8 to
   * 0x7f0700da, which is plain letter order of the word after ratingbar_.
   */
  public static final int abc_ratingbar_indicator_material = 0x7f0700d8;

  public static final int abc_ratingbar_material = 0x7f0700d9;

  public static final int abc_ratingbar_small_material = 0x7f0700da;

  public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f0700db;

  /**
   * abc_scrubber_control_to_pressed_mtrl_000 and _005 are 0x7f0700dc and 0x7f0700dd. They differ
   * by one only because no name falls between them in character order, not because the 000 and 005
   * in the names are counted.
   */
  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f0700dc;

  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f0700dd;

  public static final int abc_scrubber_primary_mtrl_alpha = 0x7f0700de;

  public static final int abc_scrubber_track_mtrl_alpha = 0x7f0700df;

  public static final int abc_seekbar_thumb_material = 0x7f0700e0;

  public static final int abc_seekbar_tick_mark_material = 0x7f0700e1;

  public static final int abc_seekbar_track_material = 0x7f0700e2;

  public static final int abc_spinner_mtrl_am_alpha = 0x7f0700e3;

  public static final int abc_spinner_textfield_background_material = 0x7f0700e4;

  public static final int abc_star_black_48dp = 0x7f0700e5;

  public static final int abc_star_half_black_48dp = 0x7f0700e6;

  public static final int abc_switch_thumb_material = 0x7f0700e7;

  public static final int abc_switch_track_mtrl_alpha = 0x7f0700e8;

  public static final int abc_tab_indicator_material = 0x7f0700e9;

  public static final int abc_tab_indicator_mtrl_alpha = 0x7f0700ea;

  public static final int abc_text_cursor_material = 0x7f0700eb;

  public static final int abc_text_select_handle_left_mtrl = 0x7f0700ec;

  public static final int abc_text_select_handle_middle_mtrl = 0x7f0700ed;

  public static final int abc_text_select_handle_right_mtrl = 0x7f0700ee;

  public static final int abc_textfield_activated_mtrl_alpha = 0x7f0700ef;

  public static final int abc_textfield_default_mtrl_alpha = 0x7f0700f0;

  public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f0700f1;

  public static final int abc_textfield_search_default_mtrl_alpha = 0x7f0700f2;

  public static final int abc_textfield_search_material = 0x7f0700f3;

  public static final int abc_vector_test = 0x7f0700f4;

  /**
   * The avd_ names start right after the abc_ run, which ends at abc_vector_test, 0x7f0700f4. The
   * abc_ prefix therefore covers 0x7f0700a6 to 0x7f0700f4, that is 0xf4 - 0xa6 + 1 = 79 entries.
   */
  public static final int avd_hide_password = 0x7f0700f5;

  public static final int avd_show_password = 0x7f0700f6;

  /**
   * bg_ sorts after avd_ and before bipai_ because at the second character 'g' is below 'i'. The
   * eight bg_ entries take 0x7f0700f7 to 0x7f0700fe; the first of them is at position k = 81, and
   * 0xa6 + 81 = 0xf7.
   */
  public static final int bg_copy_item_button = 0x7f0700f7;

  public static final int bg_copy_item_content = 0x7f0700f8;

  public static final int bg_dialog_edit_item_content = 0x7f0700f9;

  public static final int bg_dialog_item = 0x7f0700fa;

  public static final int bg_dialog_save_button = 0x7f0700fb;

  public static final int bg_item_server_select = 0x7f0700fc;

  public static final int bg_item_server_unselect = 0x7f0700fd;

  public static final int bg_privacy_dialog_btn_preview = 0x7f0700fe;

  /**
   * First of 160 consecutive bipai_ entries, spanning 0x7f0700ff through 0x7f07019e: 0x19e - 0xff
   * = 0x9f = 159, plus one for this entry. Its position is k = 89, and 0xa6 + 89 = 0xff.
   */
  public static final int bipai_acgaiib34 = 0x7f0700ff;

  /**
   * Adding one to 0x7f0700ff carries into the next hex pair and gives 0x7f070100; nothing in the
   * table treats the low byte separately, so the run simply continues. Every value stays below
   * 0x80000000, so each is a positive int, and signed comparisons such as a < b give the same
   * order as the declarations.
   */
  public static final int bipai_actiryc76 = 0x7f070100;

  public static final int bipai_afibrp15 = 0x7f070101;

  public static final int bipai_ampwpyb50 = 0x7f070102;

  public static final int bipai_aqwgqzd103 = 0x7f070103;

  public static final int bipai_bizkqvf151 = 0x7f070104;

  public static final int bipai_blggqve125 = 0x7f070105;

  public static final int bipai_bukwhge110 = 0x7f070106;

  public static final int bipai_cejpymb38 = 0x7f070107;

  public static final int bipai_cqpcnfe109 = 0x7f070108;

  public static final int bipai_crxyqdb29 = 0x7f070109;

  public static final int bipai_cvjcvqc68 = 0x7f07010a;

  public static final int bipai_dlfyzoc66 = 0x7f07010b;

  public static final int bipai_dtktcac52 = 0x7f07010c;

  public static final int bipai_dvfmpif138 = 0x7f07010d;

  public static final int bipai_dzeqbod92 = 0x7f07010e;

  public static final int bipai_ecpdkqf146 = 0x7f07010f;

  public static final int bipai_ekbeox23 = 0x7f070110;

  public static final int bipai_eljlncc54 = 0x7f070111;

  public static final int bipai_epwwved82 = 0x7f070112;

  public static final int bipai_erqfiud98 = 0x7f070113;

  public static final int bipai_ewlwmab26 = 0x7f070114;

  public static final int bipai_ewulto14 = 0x7f070115;

  public static final int bipai_fbpffvb47 = 0x7f070116;

  public static final int bipai_feozcdc55 = 0x7f070117;

  public static final int bipai_fncosbf131 = 0x7f070118;

  public static final int bipai_fpjjide107 = 0x7f070119;

  public static final int bipai_fqdkxne117 = 0x7f07011a;

  public static final int bipai_fvpwjnf143 = 0x7f07011b;

  public static final int bipai_gnhargb32 = 0x7f07011c;

  public static final int bipai_gsbnozb51 = 0x7f07011d;

  public static final int bipai_guglhgc58 = 0x7f07011e;

  public static final int bipai_gyqhlxd101 = 0x7f07011f;

  public static final int bipai_hbypdvd99 = 0x7f070120;

  public static final int bipai_heahuie112 = 0x7f070121;

  public static final int bipai_hharaef134 = 0x7f070122;

  public static final int bipai_hjhbepd93 = 0x7f070123;

  public static final int bipai_hqugfm12 = 0x7f070124;

  public static final int bipai_hztejuc72 = 0x7f070125;

  public static final int bipai_ifttxhb33 = 0x7f070126;

  public static final int bipai_ikmdtdd81 = 0x7f070127;

  public static final int bipai_ikmkcbd79 = 0x7f070128;

  public static final int bipai_inytffd83 = 0x7f070129;

  public static final int bipai_iuehvce106 = 0x7f07012a;

  public static final int bipai_ixyvps18 = 0x7f07012b;

  public static final int bipai_jakhexc75 = 0x7f07012c;

  public static final int bipai_jhtplse122 = 0x7f07012d;

  public static final int bipai_jjgash7 = 0x7f07012e;

  public static final int bipai_jkpyvbg157 = 0x7f07012f;

  public static final int bipai_jnzndwf152 = 0x7f070130;

  public static final int bipai_jomotf5 = 0x7f070131;

  public static final int bipai_jopuhnb39 = 0x7f070132;

  /**
   * The trailing digits of the bipai_ names do not predict their values. bipai_jqdfza0 is
   * 0x7f070133, while bipai_rthudb1 further down is 0x7f070168, because a value follows the place
   * of the whole name in character order. Look a value up by its name rather than working it out
   * from the suffix.
   */
  public static final int bipai_jqdfza0 = 0x7f070133;

  public static final int bipai_jscrhxb49 = 0x7f070134;

  public static final int bipai_jttrwu20 = 0x7f070135;

  public static final int bipai_kaqnzk10 = 0x7f070136;

  public static final int bipai_kavkjje113 = 0x7f070137;

  public static final int bipai_kjlawaf130 = 0x7f070138;

  public static final int bipai_kjxfaae104 = 0x7f070139;

  public static final int bipai_klsfjkd88 = 0x7f07013a;

  public static final int bipai_knbuydg159 = 0x7f07013b;

  public static final int bipai_knyzxze129 = 0x7f07013c;

  public static final int bipai_kpuvlc2 = 0x7f07013d;

  public static final int bipai_kslthob40 = 0x7f07013e;

  public static final int bipai_kxjqxoe118 = 0x7f07013f;

  public static final int bipai_ldheti8 = 0x7f070140;

  public static final int bipai_lhreurd95 = 0x7f070141;

  public static final int bipai_ljmecnd91 = 0x7f070142;

  public static final int bipai_lkdtxw22 = 0x7f070143;

  public static final int bipai_lldnsy24 = 0x7f070144;

  public static final int bipai_lplgfcf132 = 0x7f070145;

  public static final int bipai_lspwnhe111 = 0x7f070146;

  public static final int bipai_lvkkcsd96 = 0x7f070147;

  public static final int bipai_lvwrald89 = 0x7f070148;

  public static final int bipai_lzwurid86 = 0x7f070149;

  public static final int bipai_mcsorof144 = 0x7f07014a;

  public static final int bipai_motrgvc73 = 0x7f07014b;

  public static final int bipai_mqvrrrc69 = 0x7f07014c;

  public static final int bipai_ncfxoz25 = 0x7f07014d;

  public static final int bipai_nfsyjl11 = 0x7f07014e;

  public static final int bipai_nllaqwc74 = 0x7f07014f;

  public static final int bipai_nmxsihf137 = 0x7f070150;

  public static final int bipai_nqckwj9 = 0x7f070151;

  public static final int bipai_nqprosb44 = 0x7f070152;

  public static final int bipai_nulanq16 = 0x7f070153;

  public static final int bipai_ojlhut19 = 0x7f070154;

  public static final int bipai_olazqg6 = 0x7f070155;

  public static final int bipai_oplefub46 = 0x7f070156;

  public static final int bipai_ovddsnc65 = 0x7f070157;

  public static final int bipai_ovhchsc70 = 0x7f070158;

  public static final int bipai_oykygqb42 = 0x7f070159;

  public static final int bipai_pacommf142 = 0x7f07015a;

  public static final int bipai_paktqlb37 = 0x7f07015b;

  public static final int bipai_pqskepb41 = 0x7f07015c;

  public static final int bipai_prczdeb30 = 0x7f07015d;

  public static final int bipai_pudaeme116 = 0x7f07015e;

  public static final int bipai_pvmkmad78 = 0x7f07015f;

  public static final int bipai_pwdqrjf139 = 0x7f070160;

  public static final int bipai_qeismqd94 = 0x7f070161;

  public static final int bipai_qoqgfrb43 = 0x7f070162;

  public static final int bipai_qvrdtbc53 = 0x7f070163;

  public static final int bipai_qywoujb35 = 0x7f070164;

  public static final int bipai_rgmwnkb36 = 0x7f070165;

  public static final int bipai_rgroble115 = 0x7f070166;

  public static final int bipai_rspumpe119 = 0x7f070167;

  /**
   * Continuing that example, this entry is at position k = 194, and 0xa6 + 194 = 166 + 194 = 360 =
   * 0x168.
   */
  public static final int bipai_rthudb1 = 0x7f070168;

  public static final int bipai_rxqaeag156 = 0x7f070169;

  public static final int bipai_ryjhokf140 = 0x7f07016a;

  public static final int bipai_shswake114 = 0x7f07016b;

  public static final int bipai_smqwtxe127 = 0x7f07016c;

  public static final int bipai_ssjonv21 = 0x7f07016d;

  public static final int bipai_suluzyd102 = 0x7f07016e;

  public static final int bipai_szzlrlf141 = 0x7f07016f;

  public static final int bipai_tbkyuhd85 = 0x7f070170;

  public static final int bipai_tuhpptb45 = 0x7f070171;

  public static final int bipai_tzvtjzf155 = 0x7f070172;

  public static final int bipai_ufvmetc71 = 0x7f070173;

  public static final int bipai_urtxkyf154 = 0x7f070174;

  public static final int bipai_usucdte123 = 0x7f070175;

  public static final int bipai_vamxhuf150 = 0x7f070176;

  public static final int bipai_veruomd90 = 0x7f070177;

  public static final int bipai_vgefvd3 = 0x7f070178;

  public static final int bipai_vgzmfwd100 = 0x7f070179;

  public static final int bipai_vklgizc77 = 0x7f07017a;

  public static final int bipai_vobawfc57 = 0x7f07017b;

  public static final int bipai_vrhjaye128 = 0x7f07017c;

  public static final int bipai_vteyywe126 = 0x7f07017d;

  public static final int bipai_vurzdgf136 = 0x7f07017e;

  public static final int bipai_vxuufe4 = 0x7f07017f;

  public static final int bipai_vybfcec56 = 0x7f070180;

  public static final int bipai_vzkkmic60 = 0x7f070181;

  public static final int bipai_wdifbcg158 = 0x7f070182;

  public static final int bipai_wdsrdpf145 = 0x7f070183;

  public static final int bipai_wdudifb31 = 0x7f070184;

  public static final int bipai_wooyixf153 = 0x7f070185;

  public static final int bipai_wouniff135 = 0x7f070186;

  public static final int bipai_wwbrmcd80 = 0x7f070187;

  public static final int bipai_wyrfpjc61 = 0x7f070188;

  public static final int bipai_xgdphkc62 = 0x7f070189;

  public static final int bipai_xqkszjd87 = 0x7f07018a;

  public static final int bipai_xrztcrf147 = 0x7f07018b;

  public static final int bipai_xtyxflc63 = 0x7f07018c;

  public static final int bipai_xzlqmbe105 = 0x7f07018d;

  public static final int bipai_ydpfubb27 = 0x7f07018e;

  public static final int bipai_yehpxr17 = 0x7f07018f;

  public static final int bipai_ygiksgd84 = 0x7f070190;

  public static final int bipai_yiwrutd97 = 0x7f070191;

  public static final int bipai_yjhzjqe120 = 0x7f070192;

  public static final int bipai_ylkewue124 = 0x7f070193;

  public static final int bipai_ypcogcb28 = 0x7f070194;

  public static final int bipai_yphlhre121 = 0x7f070195;

  public static final int bipai_ysbohmc64 = 0x7f070196;

  public static final int bipai_yuayfdf133 = 0x7f070197;

  public static final int bipai_yylkzpc67 = 0x7f070198;

  public static final int bipai_zblresf148 = 0x7f070199;

  public static final int bipai_ziejqee108 = 0x7f07019a;

  public static final int bipai_zqobswb48 = 0x7f07019b;

  public static final int bipai_zsesthc59 = 0x7f07019c;

  public static final int bipai_zukspn13 = 0x7f07019d;

  /**
   * Ends the 160-entry bipai_ run at 0x7f07019e. A new name with this prefix would fall between
   * existing names by character order, and would land here at the end only if it sorted after
   * zyexntf149.
   */
  public static final int bipai_zyexntf149 = 0x7f07019e;

  /**
   * bkg_ad_style_16, _19 and _25 come before bkg_adstyle_23 because, at the character after ad,
   * '_' (0x5f) sorts before 's' (0x73). Numbers later in a name never outweigh an earlier
   * differing character, so the values run 0x7f07019f, 0x7f0701a0 and 0x7f0701a1, then 0x7f0701a2.
   */
  public static final int bkg_ad_style_16 = 0x7f07019f;

  public static final int bkg_ad_style_19 = 0x7f0701a0;

  public static final int bkg_ad_style_25 = 0x7f0701a1;

  public static final int bkg_adstyle_23 = 0x7f0701a2;

  public static final int bkg_adstyle_27 = 0x7f0701a3;

  public static final int bkg_adstyle_28 = 0x7f0701a4;

  public static final int bkg_adstyle_splash = 0x7f0701a5;

  public static final int bkg_btn_ad_style_21 = 0x7f0701a6;

  public static final int bkg_corner_12_green = 0x7f0701a7;

  public static final int bkg_corner_12_white = 0x7f0701a8;

  /**
   * The four btn_checkbox_ entries, 0x7f0701a9 to 0x7f0701ac, interleave the checked and unchecked
   * forms with their animation forms purely by shared prefixes. The values carry no pairing
   * between a state and its animation.
   */
  public static final int btn_checkbox_checked_mtrl = 0x7f0701a9;

  public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f0701aa;

  public static final int btn_checkbox_unchecked_mtrl = 0x7f0701ab;

  public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f0701ac;

  public static final int btn_radio_off_mtrl = 0x7f0701ad;

  public static final int btn_radio_off_to_on_mtrl_animation = 0x7f0701ae;

  public static final int btn_radio_on_mtrl = 0x7f0701af;

  public static final int btn_radio_on_to_off_mtrl_animation = 0x7f0701b0;

  /**
   * Worked position check: this entry is at k = 267, and 0xa6 + 267 = 166 + 267 = 433 = 0x1b1.
   */
  public static final int business_common_energy_tip_bg = 0x7f0701b1;

  public static final int business_common_error_btn_refresh = 0x7f0701b2;

  /**
   * The common_ names fill 0x7f0701b3 to 0x7f0701c7, 21 values. No gap separates one prefix from
   * the next, so a range check on a value cannot tell which prefix it belongs to without the
   * neighbouring entries.
   */
  public static final int common_full_open_on_phone = 0x7f0701b3;

  public static final int common_google_signin_btn_icon_dark = 0x7f0701b4;

  public static final int common_google_signin_btn_icon_dark_focused = 0x7f0701b5;

  public static final int common_google_signin_btn_icon_dark_normal = 0x7f0701b6;

  public static final int common_google_signin_btn_icon_dark_normal_background = 0x7f0701b7;

  public static final int common_google_signin_btn_icon_disabled = 0x7f0701b8;

  public static final int common_google_signin_btn_icon_light = 0x7f0701b9;

  public static final int common_google_signin_btn_icon_light_focused = 0x7f0701ba;

  public static final int common_google_signin_btn_icon_light_normal = 0x7f0701bb;

  public static final int common_google_signin_btn_icon_light_normal_background = 0x7f0701bc;

  public static final int common_google_signin_btn_text_dark = 0x7f0701bd;

  public static final int common_google_signin_btn_text_dark_focused = 0x7f0701be;

  public static final int common_google_signin_btn_text_dark_normal = 0x7f0701bf;

  public static final int common_google_signin_btn_text_dark_normal_background = 0x7f0701c0;

  public static final int common_google_signin_btn_text_disabled = 0x7f0701c1;

  public static final int common_google_signin_btn_text_light = 0x7f0701c2;

  public static final int common_google_signin_btn_text_light_focused = 0x7f0701c3;

  public static final int common_google_signin_btn_text_light_normal = 0x7f0701c4;

  public static final int common_google_signin_btn_text_light_normal_background = 0x7f0701c5;

  public static final int common_gradient_left_26ccff_right_0090ff = 0x7f0701c6;

  public static final int common_gradient_left_fb6d13_right_ff4219 = 0x7f0701c7;

  /**
   * corners_12_solid_ffffff comes before corners_8_solid_ffffff, 0x7f0701c8 then 0x7f0701c9,
   * because names compare character by character and '1' sorts before '8'. As numbers, 12 would
   * come after 8, so numeric order among such names should not be expected.
   */
  public static final int corners_12_solid_ffffff = 0x7f0701c8;

  public static final int corners_8_solid_ffffff = 0x7f0701c9;

  public static final int default_android_icon = 0x7f0701ca;

  public static final int design_bottom_navigation_item_background = 0x7f0701cb;

  public static final int design_fab_background = 0x7f0701cc;

  public static final int design_ic_visibility = 0x7f0701cd;

  public static final int design_ic_visibility_off = 0x7f0701ce;

  public static final int design_password_eye = 0x7f0701cf;

  public static final int design_snackbar_background = 0x7f0701d0;

  public static final int dubug_tool_page_title_arrow = 0x7f0701d1;

  public static final int floating_action_mode_shape = 0x7f0701d2;

  /**
   * The gdt_ run spans 0x7f0701d3 to 0x7f0701eb, 25 entries. Within it, gdt_ic_exit_fullscreen
   * comes before gdt_ic_express_back_to_port because 'i' sorts before 'p' at the first character
   * where the two differ.
   */
  public static final int gdt_ic_back = 0x7f0701d3;

  public static final int gdt_ic_browse = 0x7f0701d4;

  public static final int gdt_ic_download = 0x7f0701d5;

  public static final int gdt_ic_enter_fullscreen = 0x7f0701d6;

  public static final int gdt_ic_exit_fullscreen = 0x7f0701d7;

  public static final int gdt_ic_express_back_to_port = 0x7f0701d8;

  public static final int gdt_ic_express_close = 0x7f0701d9;

  public static final int gdt_ic_express_enter_fullscreen = 0x7f0701da;

  public static final int gdt_ic_express_pause = 0x7f0701db;

  public static final int gdt_ic_express_play = 0x7f0701dc;

  public static final int gdt_ic_express_volume_off = 0x7f0701dd;

  public static final int gdt_ic_express_volume_on = 0x7f0701de;

  public static final int gdt_ic_native_back = 0x7f0701df;

  public static final int gdt_ic_native_download = 0x7f0701e0;

  public static final int gdt_ic_native_volume_off = 0x7f0701e1;

  public static final int gdt_ic_native_volume_on = 0x7f0701e2;

  public static final int gdt_ic_pause = 0x7f0701e3;

  public static final int gdt_ic_play = 0x7f0701e4;

  public static final int gdt_ic_progress_thumb_normal = 0x7f0701e5;

  public static final int gdt_ic_replay = 0x7f0701e6;

  public static final int gdt_ic_seekbar_background = 0x7f0701e7;

  public static final int gdt_ic_seekbar_progress = 0x7f0701e8;

  public static final int gdt_ic_video_detail_close = 0x7f0701e9;

  public static final int gdt_ic_volume_off = 0x7f0701ea;

  public static final int gdt_ic_volume_on = 0x7f0701eb;

  public static final int googleg_disabled_color_18 = 0x7f0701ec;

  public static final int googleg_standard_color_18 = 0x7f0701ed;

  public static final int ic_call_answer = 0x7f0701ee;

  public static final int ic_call_answer_low = 0x7f0701ef;

  public static final int ic_call_answer_video = 0x7f0701f0;

  public static final int ic_call_answer_video_low = 0x7f0701f1;

  public static final int ic_call_decline = 0x7f0701f2;

  public static final int ic_call_decline_low = 0x7f0701f3;

  public static final int ic_mtrl_checked_circle = 0x7f0701f4;

  public static final int ic_mtrl_chip_checked_black = 0x7f0701f5;

  public static final int ic_mtrl_chip_checked_circle = 0x7f0701f6;

  public static final int ic_mtrl_chip_close_circle = 0x7f0701f7;

  public static final int icon_arrow_right = 0x7f0701f8;

  public static final int icon_close = 0x7f0701f9;

  public static final int icon_select = 0x7f0701fa;

  public static final int icon_switch_close = 0x7f0701fb;

  public static final int icon_switch_open = 0x7f0701fc;

  /**
   * launch_background comes before launch_background_1710101 because, when one name is a prefix of
   * another, the shorter one sorts first; the two get 0x7f0701fd and 0x7f0701fe.
   */
  public static final int launch_background = 0x7f0701fd;

  public static final int launch_background_1710101 = 0x7f0701fe;

  /**
   * 0x7f0701ff is the last value with 0x01 in the third hex pair. The next declaration carries to
   * 0x7f070200, the same kind of rollover as after 0x7f0700ff.
   */
  public static final int ls_sdk_notiy = 0x7f0701ff;

  public static final int material_ic_calendar_black_24dp = 0x7f070200;

  public static final int material_ic_clear_black_24dp = 0x7f070201;

  public static final int material_ic_edit_black_24dp = 0x7f070202;

  public static final int material_ic_keyboard_arrow_left_black_24dp = 0x7f070203;

  public static final int material_ic_keyboard_arrow_right_black_24dp = 0x7f070204;

  public static final int material_ic_menu_arrow_down_black_24dp = 0x7f070205;

  public static final int material_ic_menu_arrow_up_black_24dp = 0x7f070206;

  public static final int mtrl_dialog_background = 0x7f070207;

  public static final int mtrl_dropdown_arrow = 0x7f070208;

  public static final int mtrl_ic_arrow_drop_down = 0x7f070209;

  public static final int mtrl_ic_arrow_drop_up = 0x7f07020a;

  public static final int mtrl_ic_cancel = 0x7f07020b;

  public static final int mtrl_ic_error = 0x7f07020c;

  public static final int mtrl_popupmenu_background = 0x7f07020d;

  public static final int mtrl_popupmenu_background_dark = 0x7f07020e;

  public static final int mtrl_tabs_default_indicator = 0x7f07020f;

  public static final int navigation_empty_icon = 0x7f070210;

  public static final int notification_action_background = 0x7f070211;

  /**
   * notification_bg, _bg_low, _bg_low_normal, _bg_low_pressed, _bg_normal and _bg_normal_pressed
   * apply the prefix rule again and again. Each shorter name comes right before its extensions,
   * and together they take 0x7f070212 through 0x7f070217.
   */
  public static final int notification_bg = 0x7f070212;

  public static final int notification_bg_low = 0x7f070213;

  public static final int notification_bg_low_normal = 0x7f070214;

  public static final int notification_bg_low_pressed = 0x7f070215;

  public static final int notification_bg_normal = 0x7f070216;

  public static final int notification_bg_normal_pressed = 0x7f070217;

  public static final int notification_icon_background = 0x7f070218;

  public static final int notification_template_icon_bg = 0x7f070219;

  public static final int notification_template_icon_low_bg = 0x7f07021a;

  public static final int notification_tile_bg = 0x7f07021b;

  public static final int notify_panel_notification_icon_bg = 0x7f07021c;

  /**
   * scene_native_ad_styles_bg_discount comes before sceneadsdk_module_csj_ad_tag because at the
   * sixth character '_' (0x5f) sorts before 'a' (0x61).
   */
  public static final int scene_native_ad_styles_bg_discount = 0x7f07021d;

  public static final int sceneadsdk_module_csj_ad_tag = 0x7f07021e;

  /**
   * The six names with a double underscore after ssdk, 0x7f07021f through 0x7f070224, come before
   * every name with a single underscore there, because '_' sorts below all lowercase letters.
   */
  public static final int ssdk__double_tag_bg_2 = 0x7f07021f;

  public static final int ssdk__general_winning_ad_border = 0x7f070220;

  public static final int ssdk__general_winning_anim_bg = 0x7f070221;

  public static final int ssdk__general_winning_count_down_close = 0x7f070222;

  public static final int ssdk__general_winning_dialog = 0x7f070223;

  public static final int ssdk__general_winning_double_btn = 0x7f070224;

  /**
   * First single-underscore ssdk_ entry, at 0x7f070225. The run goes on to
   * ssdk_zhike_download_notification_progressbar_bg at 0x7f070278, which makes 0x278 - 0x225 + 1 =
   * 84 entries.
   */
  public static final int ssdk_ad_text_tag_bg = 0x7f070225;

  public static final int ssdk_bg_shake_anim = 0x7f070226;

  public static final int ssdk_bkg_adstyle_14 = 0x7f070227;

  public static final int ssdk_bkg_adstyle_28 = 0x7f070228;

  public static final int ssdk_bkg_corner_12_white = 0x7f070229;

  public static final int ssdk_bkg_suanming_btn = 0x7f07022a;

  public static final int ssdk_bkg_weather_picture_big_ad_btn = 0x7f07022b;

  public static final int ssdk_checkbox_bg = 0x7f07022c;

  public static final int ssdk_common_confirm_dialog_bg = 0x7f07022d;

  public static final int ssdk_common_dialog2_reward_info_bg = 0x7f07022e;

  public static final int ssdk_common_webview_progress_bg = 0x7f07022f;

  public static final int ssdk_day_reward_continue_btn_1_bg = 0x7f070230;

  public static final int ssdk_day_reward_dialog_contuine_btn_2_bg = 0x7f070231;

  public static final int ssdk_day_reward_dialog_finish_btn_bg = 0x7f070232;

  public static final int ssdk_day_reward_dialog_give_up_bg = 0x7f070233;

  public static final int ssdk_day_reward_progressbar_bg = 0x7f070234;

  public static final int ssdk_default_indicator = 0x7f070235;

  public static final int ssdk_default_native_ad_btn_bg_2 = 0x7f070236;

  public static final int ssdk_default_native_ad_btn_bg_3 = 0x7f070237;

  public static final int ssdk_default_selected_indicator = 0x7f070238;

  public static final int ssdk_double_tag_bg = 0x7f070239;

  public static final int ssdk_download_ad_btn_bg = 0x7f07023a;

  public static final int ssdk_download_ad_count_down_close = 0x7f07023b;

  public static final int ssdk_download_notification_progressbar_bg = 0x7f07023c;

  public static final int ssdk_full_reward_download_text_bg = 0x7f07023d;

  public static final int ssdk_full_reward_download_xuanfu_redpoint_bg = 0x7f07023e;

  public static final int ssdk_general_winning_double_btn_2 = 0x7f07023f;

  public static final int ssdk_general_winning_more_btn = 0x7f070240;

  public static final int ssdk_general_winning_view_btn_2 = 0x7f070241;

  public static final int ssdk_interaction_style_11_bg = 0x7f070242;

  public static final int ssdk_interaction_style_11_btn_bg = 0x7f070243;

  public static final int ssdk_interaction_style_11_countdown_bg = 0x7f070244;

  public static final int ssdk_interaction_style_13_cancel_btn_bg = 0x7f070245;

  public static final int ssdk_interaction_style_13_confirm_btn_bg = 0x7f070246;

  /**
   * The ssdk_interction_ names come after the ssdk_interaction_ ones because, at the character
   * after ssdk_inter, 'a' sorts before 'c'. Names are matched only exactly as written, letter for
   * letter.
   */
  public static final int ssdk_interction_countdown_time_bg_2 = 0x7f070247;

  public static final int ssdk_interction_style_2_btn_bg = 0x7f070248;

  public static final int ssdk_interction_style_3_btn_bg = 0x7f070249;

  public static final int ssdk_interction_style_4_btn_bg = 0x7f07024a;

  public static final int ssdk_interction_style_5_countdown_bg = 0x7f07024b;

  public static final int ssdk_interction_style_7_ad_info_bg = 0x7f07024c;

  public static final int ssdk_logout_btn = 0x7f07024d;

  public static final int ssdk_logout_btn_cancel = 0x7f07024e;

  public static final int ssdk_logout_btn_red_stroke = 0x7f07024f;

  public static final int ssdk_mask_adstyle_15 = 0x7f070250;

  public static final int ssdk_naive_interction_ad_click_btn_bg = 0x7f070251;

  public static final int ssdk_naive_interction_ad_container_bg = 0x7f070252;

  public static final int ssdk_naive_interction_ad_countdown_time_bg = 0x7f070253;

  public static final int ssdk_native_ad_style_6_btn_bg = 0x7f070254;

  public static final int ssdk_native_ad_style_locker2_btn_bg = 0x7f070255;

  /**
   * Among ssdk_native_ad_styles_10, _11, _28, _5, _7 and _8 the order is by text, so _28
   * (0x7f070258) comes before _5 (0x7f070259). The _style_6 and _style_locker2 entries above them
   * sort earlier still, since '_' is below 's'.
   */
  public static final int ssdk_native_ad_styles_10_btn_bg = 0x7f070256;

  public static final int ssdk_native_ad_styles_11_btn_bg = 0x7f070257;

  public static final int ssdk_native_ad_styles_28_btn_bg = 0x7f070258;

  public static final int ssdk_native_ad_styles_5_btn_bg = 0x7f070259;

  public static final int ssdk_native_ad_styles_7_btn_bg = 0x7f07025a;

  public static final int ssdk_native_ad_styles_8_btn_bg = 0x7f07025b;

  public static final int ssdk_native_style_no_banner_btn_bg = 0x7f07025c;

  public static final int ssdk_native_style_no_banner_container_bg = 0x7f07025d;

  public static final int ssdk_news_fragment_bg = 0x7f07025e;

  public static final int ssdk_notification_btn_shape = 0x7f07025f;

  public static final int ssdk_progress_loading_bg = 0x7f070260;

  public static final int ssdk_reward_download_giveup_container_bg = 0x7f070261;

  public static final int ssdk_reward_download_giveup_container_cancel_btn = 0x7f070262;

  public static final int ssdk_reward_download_giveup_container_ok_btn = 0x7f070263;

  public static final int ssdk_reward_download_task_item_downloading_btn_bg = 0x7f070264;

  public static final int ssdk_reward_download_task_item_get_reward_btn_btn_bg = 0x7f070265;

  public static final int ssdk_reward_download_task_item_install_btn_bg = 0x7f070266;

  public static final int ssdk_reward_download_task_list_bg = 0x7f070267;

  public static final int ssdk_splash_ad_countdown_time_bg = 0x7f070268;

  public static final int ssdk_video_ad_floating_bg = 0x7f070269;

  public static final int ssdk_web_activity_common_web_task_view_bg = 0x7f07026a;

  public static final int ssdk_webview_button_more_list_redpoint = 0x7f07026b;

  public static final int ssdk_white_bg = 0x7f07026c;

  public static final int ssdk_winning_dialog_bottom_bg = 0x7f07026d;

  public static final int ssdk_winning_dialog_double_reward_btn_bg = 0x7f07026e;

  public static final int ssdk_winning_dialog_space_line_bg = 0x7f07026f;

  public static final int ssdk_winning_dialog_top_bg = 0x7f070270;

  public static final int ssdk_winning_reward_tip_bg = 0x7f070271;

  public static final int ssdk_withdraw_dialog_disable = 0x7f070272;

  public static final int ssdk_withdraw_total_reward_bg = 0x7f070273;

  public static final int ssdk_zhike_download_confirm_dialog_bg = 0x7f070274;

  public static final int ssdk_zhike_download_confirm_dialog_cancal_btn_bg = 0x7f070275;

  public static final int ssdk_zhike_download_confirm_dialog_ok_btn_bg = 0x7f070276;

  public static final int ssdk_zhike_download_notication_puse_btn_bg = 0x7f070277;

  public static final int ssdk_zhike_download_notification_progressbar_bg = 0x7f070278;

  public static final int test_custom_background = 0x7f070279;

  public static final int test_level_drawable = 0x7f07027a;

  public static final int tooltip_frame_dark = 0x7f07027b;

  public static final int tooltip_frame_light = 0x7f07027c;

  /**
   * The tt_appdownloader_ names sort before the ttdownloader_ names because at the third character
   * '_' (0x5f) is below 'd' (0x64).
   */
  public static final int tt_appdownloader_action_bg = 0x7f07027d;

  public static final int tt_appdownloader_action_new_bg = 0x7f07027e;

  public static final int tt_appdownloader_ad_detail_download_progress = 0x7f07027f;

  public static final int tt_appdownloader_detail_download_success_bg = 0x7f070280;

  public static final int tt_appdownloader_download_progress_bar_horizontal = 0x7f070281;

  public static final int tt_appdownloader_download_progress_bar_horizontal_new = 0x7f070282;

  public static final int tt_appdownloader_download_progress_bar_horizontal_night = 0x7f070283;

  public static final int ttdownloader_bg_appinfo_btn = 0x7f070284;

  public static final int ttdownloader_bg_appinfo_dialog = 0x7f070285;

  public static final int ttdownloader_bg_button_blue_corner = 0x7f070286;

  public static final int ttdownloader_bg_kllk_btn1 = 0x7f070287;

  public static final int ttdownloader_bg_kllk_btn2 = 0x7f070288;

  public static final int ttdownloader_bg_transparent = 0x7f070289;

  public static final int ttdownloader_bg_white_corner = 0x7f07028a;

  public static final int ttdownloader_dash_line = 0x7f07028b;

  public static final int ttdownloader_icon_back_arrow = 0x7f07028c;

  public static final int ttdownloader_icon_download = 0x7f07028d;

  public static final int ttdownloader_icon_yes = 0x7f07028e;

  /**
   * The ucrop_ names run from 0x7f07028f to 0x7f0702a1, which is 19 entries: 0x2a1 - 0x28f = 0x12
   * = 18, plus one.
   */
  public static final int ucrop_crop = 0x7f07028f;

  public static final int ucrop_ic_angle = 0x7f070290;

  public static final int ucrop_ic_crop = 0x7f070291;

  public static final int ucrop_ic_crop_unselected = 0x7f070292;

  public static final int ucrop_ic_cross = 0x7f070293;

  public static final int ucrop_ic_done = 0x7f070294;

  public static final int ucrop_ic_next = 0x7f070295;

  public static final int ucrop_ic_reset = 0x7f070296;

  public static final int ucrop_ic_rotate = 0x7f070297;

  public static final int ucrop_ic_rotate_unselected = 0x7f070298;

  public static final int ucrop_ic_scale = 0x7f070299;

  public static final int ucrop_ic_scale_unselected = 0x7f07029a;

  /**
   * ucrop_rotate follows ucrop_ic_rotate_unselected because names compare from the start, and at
   * the character after ucrop_ 'i' sorts before 'r'. Names are never grouped by their last word.
   */
  public static final int ucrop_rotate = 0x7f07029b;

  public static final int ucrop_scale = 0x7f07029c;

  public static final int ucrop_shadow_upside = 0x7f07029d;

  public static final int ucrop_vector_ic_crop = 0x7f07029e;

  public static final int ucrop_vector_loader = 0x7f07029f;

  public static final int ucrop_vector_loader_animated = 0x7f0702a0;

  public static final int ucrop_wrapper_controls_shape = 0x7f0702a1;

  /**
   * Largest value: position k = 508, and 0x7f0700a6 + 0x1fc = 0x7f0702a2, which confirms 509
   * entries with no gap. Code that range-checks an int against this table can use 0x7f0700a6 and
   * 0x7f0702a2 as inclusive bounds.
   */
  public static final int utils_toast_bg = 0x7f0702a2;

  /**
   * The only constructor is private and empty, so no instance can be made outside this class.
   * Together with final, this leaves the static fields as the only way to use the class.
   */
  private R$drawable() {}
}
