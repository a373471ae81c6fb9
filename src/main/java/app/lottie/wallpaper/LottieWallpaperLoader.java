/*
 * Builds the list of built-in Lottie wallpaper entries and, the first time it sees each id, seeds
 * that id's default preference values. loadInBackground puts a preferences reader into prefs and
 * then calls buildWallpapers. buildWallpapers opens one editor, feeds each entry through
 * addWallpaper or addWallpaperWithFlag (and, for one entry of the short list, setEdgeDefaults),
 * and commits that editor once before returning. The helpers read their once-only flags through
 * prefs and write through the caller's editor, so prefs must be set before any of them runs. The
 * extended field chooses between a short list and the full catalog.
 */
package app.lottie.wallpaper;

import android.content.Context;
import android.graphics.Color;

import com.zenravia.aoe.models.wallpaper;

import java.util.ArrayList;
import java.util.List;

/**
 * Loader for the built-in Lottie wallpapers.
 * The first time an entry is loaded, its file, key and default background color
 * are written to the preferences.
 */
public class LottieWallpaperLoader extends AsyncListLoader {

    /**
     * Reader for the once-only flags that the helpers check. Within this class it is assigned only
     * in loadInBackground. If buildWallpapers, addWallpaper, addWallpaperWithFlag or
     * setEdgeDefaults runs while it is still null, the first getBoolean throws a
     * NullPointerException.
     */
    public Prefs.PrefsReader prefs;
    /**
     * Chooses the branch in buildWallpapers: true builds the short eight-entry list, false builds
     * the full catalog. The field is public, so changing it before a load changes which list is
     * built.
     */
    public boolean extended;

    /**
     * Stores only the list choice. prefs stays unset until loadInBackground runs, so constructing
     * the loader touches no preferences.
     */
    public LottieWallpaperLoader(Context context, boolean extended) {
        super(context);
        this.extended = extended;
    }

    /**
     * Seeds the defaults for one entry, then appends it with the new-flag false. The flag is
     * checked through prefs but written through editor, so nothing is saved until the caller
     * commits that editor. If the flag is already stored, all four puts are skipped and the color
     * is not even parsed, so a bad color string only fails on a first run. Each call appends
     * exactly one entry, whether or not defaults were written.
     */
    public final void addWallpaper(List<wallpaper> wallpaperList,
                              Prefs.PrefsEditor editor,
                              String lottieId,
                              String lottieFile,
                              String lottieKey,
                              String creator,
                              String backgroundColor,
                              String wallpaperCategory) {
        // Store the defaults only once per wallpaper id
        if (!prefs.getBoolean("awl_defaultset_" + lottieId, false)) {
            // Each key joins a fixed prefix and the id, so id lf20_bnysvijm gives
            // AwL_lottieFile_lf20_bnysvijm. Keys are case-sensitive: the AwL_ prefix here and the
            // lowercase awl_ prefix of the flag are different strings, and any reader must use the
            // exact spelling.
            editor.putString("AwL_lottieFile_" + lottieId, lottieFile);
            // The key string is stored as given, including the empty string that many catalog
            // entries pass.
            editor.putString("AwL_key_" + lottieId, lottieKey);
            // Only the color is trimmed before parsing. Color.parseColor turns #RRGGBB into an
            // opaque ARGB int, so #2B2D33 becomes 0xFF2B2D33. For a string it cannot parse it
            // throws IllegalArgumentException, which escapes buildWallpapers before its commit.
            // Changing a color here does not reach ids whose flag is already stored.
            editor.putInt("AwL_color_" + lottieId + "_default", Color.parseColor(backgroundColor.trim()));
            // The flag is put last, after the parse that can throw. A failed parse therefore never
            // leaves a pending flag in the editor without its color.
            editor.putBoolean("awl_defaultset_" + lottieId, true);
        }
        // The type tag string is the same for every entry from this loader. File, key, creator and
        // category go through untouched, so trailing spaces in creator names stay in the entry.
        wallpaperList.add(new wallpaper("LottieWallpaper", lottieId, lottieFile, lottieKey, creator, wallpaperCategory, false));
    }

    /**
     * Same seeding as addWallpaper, except that the caller supplies the new-flag as a Boolean.
     * Both helpers write the same four keys, so an id moved from one helper to the other keeps its
     * stored defaults.
     */
    public final void addWallpaperWithFlag(List<wallpaper> wallpaperList,
                                      Prefs.PrefsEditor editor,
                                      String lottieId,
                                      String lottieFile,
                                      String lottieKey,
                                      String creator,
                                      String backgroundColor,
                                      String wallpaperCategory,
                                      Boolean isNew) {
        // Store the defaults only once per wallpaper id
        if (!prefs.getBoolean("awl_defaultset_" + lottieId, false)) {
            editor.putString("AwL_lottieFile_" + lottieId, lottieFile);
            editor.putString("AwL_key_" + lottieId, lottieKey);
            // As in addWallpaper, a null backgroundColor throws NullPointerException at trim, but
            // only while this id's flag is not yet stored.
            editor.putInt("AwL_color_" + lottieId + "_default", Color.parseColor(backgroundColor.trim()));
            editor.putBoolean("awl_defaultset_" + lottieId, true);
        }
        // isNew is unboxed here, so a null Boolean throws NullPointerException after the defaults
        // are already in the editor. This method does not commit them.
        wallpaperList.add(new wallpaper("LottieWallpaper", lottieId, lottieFile, lottieKey, creator, wallpaperCategory, isNew.booleanValue()));
    }

    /**
     * Seeds a second, separate group of defaults for an id under its own once-only flag. An id can
     * already have awl_defaultset_ stored and still receive these values, or the reverse. Like the
     * other helpers, it writes to the caller's editor and relies on the caller to commit.
     */
    public final void setEdgeDefaults(Prefs.PrefsEditor editor, String lottieId){
        if (!prefs.getBoolean("awl_defaultedgeset_" + lottieId, false)) {
            // These keys append a suffix straight to the id with no separator. For lf30_to3kigaq
            // this writes lf30_to3kigaqisedge, lf30_to3kigaq_sidesOnlyy,
            // lf30_to3kigaqst_on_sidesOnlyy and lf30_to3kigaq_type.
            editor.putBoolean(lottieId + "isedge", true);
            // Both integer defaults start at zero. The suffix spellings must match exactly
            // wherever these values are read.
            editor.putInt(lottieId + "_sidesOnlyy", 0);
            editor.putInt(lottieId + "st_on_sidesOnlyy", 0);
            // The type default is the literal follow. It is written only while the edge flag is
            // absent, so changing this literal does not reach ids whose flag is already stored.
            editor.putString(lottieId + "_type", "follow");
            // The flag goes into the same editor as the four values, so one commit call carries
            // all five.
            editor.putBoolean("awl_defaultedgeset_" + lottieId, true);
        }
    }

    /**
     * Wrapper for the single commit on the shared editor. buildWallpapers calls it just before
     * each of its two returns.
     */
    public final void commitEditor(Prefs.PrefsEditor editor){
        // Until this runs, none of the puts made by the helpers are saved. A build that throws
        // before reaching it saves nothing.
        editor.commit();
    }

    /**
     * Creates a fresh list and one editor per call, adds entries in a fixed order, commits, and
     * returns the list. Each call rebuilds the list from scratch. Entries whose flags were
     * committed on an earlier call skip the seeding step.
     */
    public final List<wallpaper> buildWallpapers() {
        // ArrayList.add appends, so the returned order is exactly the call order below.
        ArrayList<wallpaper> wallpaperList = new ArrayList<>();
        // One editor collects the puts from every helper call, so they are committed together at
        // the end rather than once per entry.
        final Prefs.PrefsEditor editor = prefs.edit();

        // The short list adds eight entries, three of them flagged new. It then commits and
        // returns early, so the full catalog below is never reached.
        if (extended) {
            // Every addWallpaperWithFlag call in this method passes Boolean.TRUE, so the helper a
            // line uses is what decides its entry's new-flag.
            addWallpaperWithFlag(wallpaperList, editor, "lf30_Y7PQoU", "https://assets2.lottiefiles.com/private_files/lf30_Y7PQoU.json", "bottom", "ANVIL\u2692\ufe0fLAB", "#2B2D33", "other", Boolean.TRUE);
            addWallpaperWithFlag(wallpaperList, editor, "lf20_4jijguqb", "https://assets8.lottiefiles.com/packages/lf20_4jijguqb.json", "fullscreen", "Lio Brandt", "#000000", "romance", Boolean.TRUE);
            addWallpaper(wallpaperList, editor, "lf20_bnysvijm", "https://assets4.lottiefiles.com/packages/lf20_bnysvijm.json", "HEAD_GLOBAL PRECOMP", "Oren Vale", "#FFB81A", "emoji");
            // This entry has an empty key, which is stored as the empty string.
            addWallpaper(wallpaperList, editor, "lf30_to3kigaq", "https://assets10.lottiefiles.com/private_files/lf30_to3kigaq.json", "", "Tomas Quill", "#22292F", "romance");
            addWallpaperWithFlag(wallpaperList, editor, "lf20_82kLQImg0d", "https://assets8.lottiefiles.com/packages/lf20_82kLQImg0d.json", "fullscreen", "Rurik Dal", "#000000", "nature", Boolean.TRUE);
            // Edge defaults are seeded only in this branch and only for this id, after its entry.
            // Both helpers write different keys to the same uncommitted editor, so the order of
            // the two calls does not change what is stored.
            setEdgeDefaults(editor, "lf30_to3kigaq");
            // The file value need not be an address. Here it is the same short string as the id,
            // and it is stored under AwL_lottieFile_wow like any other value.
            addWallpaper(wallpaperList, editor, "wow", "wow", "body", "Kestrel", "#FBDA74", "emoji");
            addWallpaper(wallpaperList, editor, "lf30_sjcxnonw", "https://assets1.lottiefiles.com/private_files/lf30_sjcxnonw.json", "", "Pixel Motion Co", "#0f0e18", "romantic");
            addWallpaper(wallpaperList, editor, "lf20_tpv4t3bu", "https://assets3.lottiefiles.com/packages/lf20_tpv4t3bu.json", "RED HEAD_GLOBAL PRECOMP", "Oren Vale", "#FF3E3E", "emoji");
            // Commits before the early return, so the short-list path also saves the defaults it
            // seeded.
            commitEditor(editor);
            return wallpaperList;
        }
        // The full catalog, built only when extended is false. It repeats several ids from the
        // short list. Keys come from the id, so those entries share preference keys, and whichever
        // list runs first seeds them; the other then skips seeding.
        addWallpaper(wallpaperList, editor, "lf30_to3kigaq", "https://assets10.lottiefiles.com/private_files/lf30_to3kigaq.json", "", "Tomas Quill", "#22292F", "romance");
        addWallpaperWithFlag(wallpaperList, editor, "lf20_4jijguqb", "https://assets8.lottiefiles.com/packages/lf20_4jijguqb.json", "fullscreen", "Lio Brandt", "#000000", "romance", Boolean.TRUE);
        addWallpaper(wallpaperList, editor, "wow", "wow", "body", "Kestrel", "#FBDA74", "emoji");
        addWallpaperWithFlag(wallpaperList, editor, "lf30_Y7PQoU", "https://assets2.lottiefiles.com/private_files/lf30_Y7PQoU.json", "bottom", "ANVIL\u2692\ufe0fLAB", "#2B2D33", "other", Boolean.TRUE);
        addWallpaperWithFlag(wallpaperList, editor, "lf20_S8InSi", "https://assets1.lottiefiles.com/packages/lf20_S8InSi.json", "fullscreen", "Wen Ruolan", "#000000", "nature", Boolean.TRUE);
        addWallpaperWithFlag(wallpaperList, editor, "lf20_82kLQImg0d", "https://assets8.lottiefiles.com/packages/lf20_82kLQImg0d.json", "fullscreen", "Rurik Dal", "#000000", "nature", Boolean.TRUE);
        addWallpaperWithFlag(wallpaperList, editor, "lf20_tkf91tqe", "https://assets9.lottiefiles.com/packages/lf20_tkf91tqe.json", "fullscreen", "Tarek Osmund", "#000000", "nature", Boolean.TRUE);
        addWallpaperWithFlag(wallpaperList, editor, "lf30_ex7nrogb", "https://assets6.lottiefiles.com/private_files/lf30_ex7nrogb.json", "fullscreen", "Jin Halvar", "#000000", "other", Boolean.TRUE);
        // Creator strings are not trimmed, so the trailing space here stays in the entry. Only the
        // color argument goes through trim.
        addWallpaperWithFlag(wallpaperList, editor, "lf20_ntrhqntu", "https://assets6.lottiefiles.com/packages/lf20_ntrhqntu.json", "fullscreen", "Marco Bellweather ", "#000000", "nature", Boolean.TRUE);
        addWallpaperWithFlag(wallpaperList, editor, "lf20_xsrma5om", "https://assets8.lottiefiles.com/packages/lf20_xsrma5om.json", "fullscreen", "Dev Ranade", "#000000", "gradient", Boolean.TRUE);
        addWallpaperWithFlag(wallpaperList, editor, "lf20_yw5tq5p9", "https://assets8.lottiefiles.com/packages/lf20_yw5tq5p9.json", "fullscreen", "Kamal Rostan", "#000000", "nature", Boolean.TRUE);
        addWallpaper(wallpaperList, editor, "lf20_tpv4t3bu", "https://assets3.lottiefiles.com/packages/lf20_tpv4t3bu.json", "RED HEAD_GLOBAL PRECOMP", "Oren Vale", "#FF3E3E", "emoji");
        addWallpaperWithFlag(wallpaperList, editor, "lf20_2b0fdbxe", "https://assets2.lottiefiles.com/packages/lf20_2b0fdbxe.json", "fullscreen", "Suresh Ilango  ", "#22292F", "romantic", Boolean.TRUE);
        addWallpaperWithFlag(wallpaperList, editor, "lf20_brin5bf8", "https://assets4.lottiefiles.com/packages/lf20_brin5bf8.json", "", "R.K. Varman ", "#22292F", "emoji", Boolean.TRUE);
        addWallpaper(wallpaperList, editor, "lf20_ajiN3p", "https://assets4.lottiefiles.com/temp/lf20_ajiN3p.json", "", "Irina Belova", "#1e1a2a", "romantic");
        addWallpaperWithFlag(wallpaperList, editor, "lf20_9riFDJ", "https://assets1.lottiefiles.com/packages/lf20_9riFDJ.json", "fullscreen", "Wen Ruolan", "#000000", "nature", Boolean.TRUE);
        addWallpaperWithFlag(wallpaperList, editor, "lf20_JCHyrP", "https://assets1.lottiefiles.com/packages/lf20_JCHyrP.json", "fullscreen", "Wen Ruolan", "#000000", "nature", Boolean.TRUE);
        addWallpaperWithFlag(wallpaperList, editor, "lf30_ijafstu3", "https://assets2.lottiefiles.com/private_files/lf30_ijafstu3.json", "", "A K Tamim ", "#212121", "romantic", Boolean.TRUE);
        addWallpaperWithFlag(wallpaperList, editor, "lf30_q5liowjw", "https://assets10.lottiefiles.com/private_files/lf30_q5liowjw.json", "", "dada k", "#212121", "animals", Boolean.TRUE);
        addWallpaperWithFlag(wallpaperList, editor, "lf20_y2tcu7p4", "https://assets9.lottiefiles.com/packages/lf20_y2tcu7p4.json", "fullscreen", "Brightpath Studio", "#212121", "other", Boolean.TRUE);
        addWallpaperWithFlag(wallpaperList, editor, "lf30_hdh2wf3c", "https://assets4.lottiefiles.com/private_files/lf30_hdh2wf3c.json", "", "dada k", "#000000", "animals", Boolean.TRUE);
        // Entries added with addWallpaper, like this one, carry the new-flag false.
        addWallpaper(wallpaperList, editor, "lf20_xmd4bdmh", "https://assets8.lottiefiles.com/packages/lf20_xmd4bdmh.json", "fullscreen", "yusuf kadir ", "#ecb1ff", "animals");
        addWallpaper(wallpaperList, editor, "lf30_sjcxnonw", "https://assets1.lottiefiles.com/private_files/lf30_sjcxnonw.json", "", "Pixel Motion Co", "#0f0e18", "romantic");
        addWallpaper(wallpaperList, editor, "lf20_13qczqum", "https://assets3.lottiefiles.com/packages/lf20_13qczqum.json", "fullscreen", "Bayu Santika", "#212121", "other");
        addWallpaper(wallpaperList, editor, "lf20_pczwulj1", "https://assets5.lottiefiles.com/packages/lf20_pczwulj1.json", "fullscreen", "Erik Dunholm", "#3A92DA", "other");
        addWallpaper(wallpaperList, editor, "lf20_ypjYER", "https://assets3.lottiefiles.com/packages/lf20_ypjYER.json", "", "Wesley Tan", "#FFD9DA", "cartoon");
        addWallpaper(wallpaperList, editor, "lf20_FhFjqS", "https://assets5.lottiefiles.com/packages/lf20_FhFjqS.json", "fullscreen", "hs lee", "#ffffff", "nature");
        // Flagged entries are not grouped. Each call sets its own flag, so moving a line changes
        // list order but not the flag.
        addWallpaperWithFlag(wallpaperList, editor, "lf20_qlkhxhrs", "https://assets4.lottiefiles.com/packages/lf20_qlkhxhrs.json", "top", "Calm Horizon", "#87CEEB", "nature", Boolean.TRUE);
        addWallpaperWithFlag(wallpaperList, editor, "lf30_0dzl4dgt", "https://assets4.lottiefiles.com/private_files/lf30_0dzl4dgt.json", "bottom", "peter otieno", "#ffc0cb", "romance", Boolean.TRUE);
        addWallpaper(wallpaperList, editor, "lf20_AMlvbI", "https://assets1.lottiefiles.com/packages/lf20_AMlvbI.json", "", "Lucien Marchand", "#383737", "nature");
        addWallpaper(wallpaperList, editor, "lf30_9cjtxpa3", "https://assets3.lottiefiles.com/private_files/lf30_9cjtxpa3.json", "HEAD_GLOBAL PRECOMP", "Oren Vale", "#FFB81A", "emoji");
        addWallpaper(wallpaperList, editor, "lf20_q26oj9tw", "https://assets4.lottiefiles.com/packages/lf20_q26oj9tw.json", "fullscreen", "Lio Brandt", "#212121", "romantic");
        addWallpaper(wallpaperList, editor, "lf20_dvmiho7v", "https://assets1.lottiefiles.com/packages/lf20_dvmiho7v.json", "fullscreen", "Lio Brandt", "#212121", "romantic");
        addWallpaperWithFlag(wallpaperList, editor, "lf20_r2l0zvvj", "https://assets6.lottiefiles.com/packages/lf20_r2l0zvvj.json", "fullscreen", "Rafael Moreno Cruz ", "#212121", "other", Boolean.TRUE);
        addWallpaper(wallpaperList, editor, "lf20_gmubewsm", "https://assets7.lottiefiles.com/packages/lf20_gmubewsm.json", "fullscreen", "Comet Works ", "#eeeeee", "romantic");
        addWallpaper(wallpaperList, editor, "lf30_ohapmypv", "https://assets1.lottiefiles.com/private_files/lf30_ohapmypv.json", "", "A K Tamim", "#fdc3a1", "animals");
        addWallpaperWithFlag(wallpaperList, editor, "lf20_amdqspmg", "https://assets8.lottiefiles.com/packages/lf20_amdqspmg.json", "top", "Rohit Sahni", "#F8E71C", "nature", Boolean.TRUE);
        addWallpaperWithFlag(wallpaperList, editor, "lf20_r9ol9bpc", "https://assets2.lottiefiles.com/packages/lf20_r9ol9bpc.json", "bottom", "Rohit Sahni", "#F8E71C", "nature", Boolean.TRUE);
        addWallpaperWithFlag(wallpaperList, editor, "lf20_bwrw6wwz", "https://assets4.lottiefiles.com/packages/lf20_bwrw6wwz.json", "fullscreen", "Paulo Henrique Lima", "#212121", "other", Boolean.TRUE);
        addWallpaper(wallpaperList, editor, "lf20_hfnjm1i3", "https://assets4.lottiefiles.com/packages/lf20_hfnjm1i3.json", "HEAD_GLOBAL PRECOMP", "Oren Vale", "#FFB81A", "emoji");
        addWallpaper(wallpaperList, editor, "lf20_bxfumrr3", "https://assets4.lottiefiles.com/packages/lf20_bxfumrr3.json", "HEAD_GLOBAL PRECOMP", "Oren Vale", "#FFB81A", "emoji");
        addWallpaper(wallpaperList, editor, "lf20_c5xzjkzf", "https://assets4.lottiefiles.com/packages/lf20_c5xzjkzf.json", "HEAD_GLOBAL PRECOMP", "Oren Vale", "#FFB81A", "emoji");
        addWallpaper(wallpaperList, editor, "lf20_bnysvijm", "https://assets4.lottiefiles.com/packages/lf20_bnysvijm.json", "HEAD_GLOBAL PRECOMP", "Oren Vale", "#FFB81A", "emoji");
        addWallpaper(wallpaperList, editor, "lf20_mrrytuew", "https://assets6.lottiefiles.com/packages/lf20_mrrytuew.json", "HEAD_GLOBAL PRECOMP", "Oren Vale", "#FFB81A", "emoji");
        addWallpaper(wallpaperList, editor, "lf20_ywwqbcsr", "https://assets6.lottiefiles.com/packages/lf20_ywwqbcsr.json", "RED HEAD_GLOBAL PRECOMP", "Oren Vale", "#FF3E3E", "emoji");
        // The key argument is a free-form string stored as given, here one with a dot and
        // elsewhere names with spaces. The loader does not check it against the file.
        addWallpaper(wallpaperList, editor, "lf20_ocbkyumv", "https://assets2.lottiefiles.com/packages/lf20_ocbkyumv.json", "fullscreen_bg.png", "Youssef Benali", "#838383", "cartoon");
        addWallpaper(wallpaperList, editor, "lf20_xlawpi2p", "https://assets4.lottiefiles.com/packages/lf20_xlawpi2p.json", "bottom", "Fieldline Creative ", "#383838", "other");
        addWallpaper(wallpaperList, editor, "lf30_6jzgknvg", "https://assets4.lottiefiles.com/private_files/lf30_6jzgknvg.json", "fullscreen", "StoryCrafter", "#d3d3d3", "romantic");
        addWallpaper(wallpaperList, editor, "lf20_3zFHf0", "https://assets3.lottiefiles.com/packages/lf20_3zFHf0.json", "fullscreen", "Erik Dunholm", "#3490dc", "other");
        addWallpaperWithFlag(wallpaperList, editor, "lf20_hd42wtki", "https://assets10.lottiefiles.com/packages/lf20_hd42wtki.json", "top", "Whisker Tales Studio", "#212121", "other", Boolean.TRUE);
        addWallpaperWithFlag(wallpaperList, editor, "lf20_tbfjggst", "https://assets9.lottiefiles.com/packages/lf20_tbfjggst.json", "fullscreen", "Aarav Mehra", "#212121", "gradient", Boolean.TRUE);
        addWallpaperWithFlag(wallpaperList, editor, "lf30_ex7nrogb", "https://assets9.lottiefiles.com/private_files/lf30_ex7nrogb.json", "fullscreen", "Jin Halvar ", "#212121", "nature", Boolean.TRUE);
        addWallpaperWithFlag(wallpaperList, editor, "lf20_a8czjo3v", "https://assets4.lottiefiles.com/packages/lf20_a8czjo3v.json", "", "Pierre Lambert", "#22292F", "other", Boolean.TRUE);
        addWallpaperWithFlag(wallpaperList, editor, "lf20_mt6veb3v", "https://assets4.lottiefiles.com/packages/lf20_mt6veb3v.json", "fullscreen", "Pierre Lambert", "#22292F", "other", Boolean.TRUE);
        addWallpaperWithFlag(wallpaperList, editor, "lf20_QpzkOh", "https://assets6.lottiefiles.com/packages/lf20_QpzkOh.json", "", "art7studio", "#fdc3a1", "anime", Boolean.TRUE);
        // Ids with other prefixes are handled the same way: the id is used verbatim in every key,
        // so this one gives AwL_key_lf_tgs_5uek3duh.
        addWallpaperWithFlag(wallpaperList, editor, "lf_tgs_5uek3duh", "https://assets10.lottiefiles.com/animated_stickers/lf_tgs_5uek3duh.json", "bottom", "Kumo Helpdesk ", "#212121", "anime", Boolean.TRUE);
        addWallpaperWithFlag(wallpaperList, editor, "lf_tgs_vv6BD6", "https://assets9.lottiefiles.com/animated_stickers/lf_tgs_vv6BD6.json", "", "Andrii Melnyk", "#F6ECDF", "anime", Boolean.TRUE);
        addWallpaperWithFlag(wallpaperList, editor, "lf_tgs_YmKbXU", "https://assets9.lottiefiles.com/animated_stickers/lf_tgs_YmKbXU.json", "", "Andrii Melnyk", "#F6ECDF", "anime", Boolean.TRUE);
        addWallpaperWithFlag(wallpaperList, editor, "lf_tgs_IZvR5v", "https://assets9.lottiefiles.com/animated_stickers/lf_tgs_IZvR5v.json", "", "Andrii Melnyk", "#F6ECDF", "anime", Boolean.TRUE);
        addWallpaperWithFlag(wallpaperList, editor, "lf_tgs_pvrRgd", "https://assets9.lottiefiles.com/animated_stickers/lf_tgs_pvrRgd.json", "", "Andrii Melnyk", "#F6ECDF", "anime", Boolean.TRUE);
        addWallpaperWithFlag(wallpaperList, editor, "lf_tgs_j25Svc", "https://assets9.lottiefiles.com/animated_stickers/lf_tgs_j25Svc.json", "", "Andrii Melnyk", "#F6ECDF", "anime", Boolean.TRUE);
        addWallpaperWithFlag(wallpaperList, editor, "lf20_4amrqycb", "https://assets9.lottiefiles.com/packages/lf20_4amrqycb.json", "top", "Farhan Qureshi", "#ffc0cb", "nature", Boolean.TRUE);
        addWallpaper(wallpaperList, editor, "lf30_2p1gk2v4", "https://assets6.lottiefiles.com/private_files/lf30_2p1gk2v4.json", "fullscreen", "Mirza Kovac", "#212121", "nature");
        // The id has a suffix that the file name lacks, so its keys use lf20_ako6sbhy-3 and stay
        // separate from any entry whose id is lf20_ako6sbhy.
        addWallpaper(wallpaperList, editor, "lf20_ako6sbhy-3", "https://assets3.lottiefiles.com/packages/lf20_ako6sbhy.json", "Ground Outlines", "Oleg Tarasov ", "#212121", "nature");
        addWallpaperWithFlag(wallpaperList, editor, "lf20_lyw2wdhp", "https://assets4.lottiefiles.com/packages/lf20_lyw2wdhp.json", "bottom", "Yunqi", "#eeeeee", "animals", Boolean.TRUE);
        addWallpaper(wallpaperList, editor, "lf30_sdan2qpo", "https://assets2.lottiefiles.com/private_files/lf30_sdan2qpo.json", "", "Bilawal Anjum", "#22292F", "animals");
        addWallpaper(wallpaperList, editor, "lf30_yeszgfau", "https://assets3.lottiefiles.com/private_files/lf30_yeszgfau.json", "top", "Emre Kaplan", "#abb5ff", "other");
        addWallpaper(wallpaperList, editor, "lf30_zau1vrj9", "https://assets3.lottiefiles.com/private_files/lf30_zau1vrj9.json", "", "Pixel Motion Co", "#0f0e18", "romantic");
        // Like wow, this entry uses a short name rather than an address as the file value.
        addWallpaper(wallpaperList, editor, "shock", "shock", "base_normal", "MotionCrew", "#FFE096", "emoji");
        addWallpaper(wallpaperList, editor, "wink", "wink", "base_normal", "MotionCrew", "#FFE096", "emoji");
        addWallpaper(wallpaperList, editor, "lf20_fyqtse3p", "https://assets5.lottiefiles.com/packages/lf20_fyqtse3p.json", "", "Thura Aung", "#FFD93A", "emoji");
        addWallpaper(wallpaperList, editor, "lf20_CZ5mts", "https://assets9.lottiefiles.com/packages/lf20_CZ5mts.json", "", "Karim Nabil", "#DA2F47", "emoji");
        addWallpaper(wallpaperList, editor, "multi", "multi", "Shape Layer 1", "A Hamza Qadir", "#FFCE00", "emoji");
        addWallpaperWithFlag(wallpaperList, editor, "lf20_fhejyire", "https://assets7.lottiefiles.com/packages/lf20_fhejyire.json", "", "Julien Rx ", "#ffd05d", "emoji", Boolean.TRUE);
        addWallpaper(wallpaperList, editor, "lf20_TvO2wO", "https://assets6.lottiefiles.com/packages/lf20_TvO2wO.json", "", "Ned Carver", "#212121", "romantic");
        addWallpaper(wallpaperList, editor, "lf20_rgnkvqpw", "https://assets10.lottiefiles.com/packages/lf20_rgnkvqpw.json", "", "Hany Fathy", "#a86464", "romantic");
        addWallpaper(wallpaperList, editor, "lf20_rohhryzl", "https://assets5.lottiefiles.com/packages/lf20_rohhryzl.json", "", "Dmitri", "#212121", "romantic");
        addWallpaper(wallpaperList, editor, "lf20_v4d0iG", "https://assets3.lottiefiles.com/packages/lf20_v4d0iG.json", "", "Bohdan", "#000000", "other");
        addWallpaper(wallpaperList, editor, "lf20_rebadwzb", "https://assets2.lottiefiles.com/packages/lf20_rebadwzb.json", "top", "Oleg Tarasov", "#212121", "other");
        addWallpaper(wallpaperList, editor, "lf20_12kyuril", "https://assets5.lottiefiles.com/packages/lf20_12kyuril.json", "top", "Olena Kravets", "#212121", "other");
        addWallpaper(wallpaperList, editor, "lf30_smYYyy", "https://assets10.lottiefiles.com/private_files/lf30_smYYyy.json", "", "StoryCrafter", "#000000", "tech");
        // The color #DB1010 is seeded as 0xFFDB1010. A six-digit color always gets the alpha byte
        // FF.
        addWallpaper(wallpaperList, editor, "lf30_6rcvavwx", "https://assets5.lottiefiles.com/private_files/lf30_6rcvavwx.json", "bg", "Burak Demirci", "#DB1010", "romantic");
        addWallpaper(wallpaperList, editor, "lf20_a2clcdph", "https://assets6.lottiefiles.com/packages/lf20_a2clcdph.json", "", "Hector Salcedo", "#e3342f", "emoji");
        addWallpaper(wallpaperList, editor, "lf20_eiprx0ul", "https://assets4.lottiefiles.com/packages/lf20_eiprx0ul.json", "", "Sorin Dumitrescu", "#212121", "animals");
        addWallpaper(wallpaperList, editor, "lf20_ccdz2hzz", "https://assets4.lottiefiles.com/packages/lf20_ccdz2hzz.json", "", "Ziad Helmy", "#22292F", "nature");
        addWallpaper(wallpaperList, editor, "lf20_knnirj9a", "https://assets4.lottiefiles.com/packages/lf20_knnirj9a.json", "", "Ivan Belyaev", "#ffffff", "animals");
        addWallpaper(wallpaperList, editor, "lf20_ywp0uzgn", "https://assets5.lottiefiles.com/packages/lf20_ywp0uzgn.json", "fullscreen", "Miles Ferro", "#eeeeee", "cartoon");
        addWallpaper(wallpaperList, editor, "lf20_iwWWLK", "https://assets3.lottiefiles.com/packages/lf20_iwWWLK.json", "fullscreen", "Brightnest", "#ffffff", "nature");
        addWallpaper(wallpaperList, editor, "lf20_4ll9qg6q", "https://assets7.lottiefiles.com/packages/lf20_4ll9qg6q.json", "", "Ivan Belyaev", "#3490dc", "animals");
        addWallpaper(wallpaperList, editor, "lf30_hjx5yvar", "https://assets1.lottiefiles.com/private_files/lf30_hjx5yvar.json", "", "Kunal joshi", "#3490dc", "animals");
        addWallpaper(wallpaperList, editor, "lf20_9if0iurv", "https://assets5.lottiefiles.com/packages/lf20_9if0iurv.json", "fullscreen", "QuietBlueOwl", "#f7dffc", "nature");
        addWallpaper(wallpaperList, editor, "lf20_zDVcMM", "https://assets9.lottiefiles.com/packages/lf20_zDVcMM.json", "fullscreen", "Nabil Haddad", "#000000", "nature");
        addWallpaper(wallpaperList, editor, "lf20_mdbdc5l7", "https://assets7.lottiefiles.com/packages/lf20_mdbdc5l7.json", "", "kavya devi", "#3490dc", "nature");
        addWallpaper(wallpaperList, editor, "lf20_7lk7qauk", "https://assets3.lottiefiles.com/packages/lf20_7lk7qauk.json", "", "Budi Wirawan Susanto", "#3490dc", "animals");
        // A key with spaces and underscores is passed through without splitting or trimming.
        addWallpaper(wallpaperList, editor, "lf20_3ysivxbe", "https://assets2.lottiefiles.com/packages/lf20_3ysivxbe.json", "fullscreen_Royal Blue Solid 1", "li wen", "#3490dc", "emoji");
        addWallpaper(wallpaperList, editor, "lf20_nm8soiul", "https://assets6.lottiefiles.com/packages/lf20_nm8soiul.json", "", "qasim noor", "#fada4d", "animals");
        addWallpaper(wallpaperList, editor, "lf20_dudstk6d", "https://assets1.lottiefiles.com/packages/lf20_dudstk6d.json", "fullscreen", "Gavin Holloway", "#fada4d", "nature");
        addWallpaper(wallpaperList, editor, "lf20_2atoitea", "https://assets3.lottiefiles.com/packages/lf20_2atoitea.json", "Blanc uni 1", "Vittorio Castelli ", "#3490dc", "nature");
        addWallpaper(wallpaperList, editor, "lf30_mywfoph1", "https://assets7.lottiefiles.com/private_files/lf30_mywfoph1.json", "", "Sean Brennan ", "#CC6699", "romantic");
        addWallpaper(wallpaperList, editor, "lf20_gfngwjbu", "https://assets6.lottiefiles.com/packages/lf20_gfngwjbu.json", "", "Nikhil", "#3490dc", "nature");
        addWallpaper(wallpaperList, editor, "lf20_dei76njr", "https://assets8.lottiefiles.com/packages/lf20_dei76njr.json", "top", "Haruka", "#414141", "animals");
        addWallpaper(wallpaperList, editor, "lf20_up2knbon", "https://assets4.lottiefiles.com/packages/lf20_up2knbon.json", "", "Rakib Hasan", "#22292F", "other");
        addWallpaper(wallpaperList, editor, "lf20_q1c2x59v", "https://assets5.lottiefiles.com/packages/lf20_q1c2x59v.json", "xztc1", "Gus triple", "#1a1a1a", "cartoon");
        addWallpaper(wallpaperList, editor, "lf30_8li4wP", "https://assets6.lottiefiles.com/private_files/lf30_8li4wP.json", "Shape Layer 1", "Greta Vogel", "#332F32", "other");
        addWallpaper(wallpaperList, editor, "lf20_4fewfamh", "https://assets6.lottiefiles.com/packages/lf20_4fewfamh.json", "", "Tej Tej", "#3490dc", "animals");
        addWallpaper(wallpaperList, editor, "lf20_RrzvEH", "https://assets1.lottiefiles.com/packages/lf20_RrzvEH.json", "", "Rakib Hasan", "#3490dc", "other");
        // These two entries are flagged new through addWallpaperWithFlag, while their neighbours
        // use addWallpaper.
        addWallpaperWithFlag(wallpaperList, editor, "lf20_htqbboxc", "https://assets2.lottiefiles.com/packages/lf20_htqbboxc.json", "fullscreen", "FreeMotion", "#212121", "gradient", Boolean.TRUE);
        addWallpaperWithFlag(wallpaperList, editor, "lf20_nevctvni", "https://assets2.lottiefiles.com/packages/lf20_nevctvni.json", "fullscreen", "FreeMotion", "#212121", "gradient", Boolean.TRUE);
        addWallpaper(wallpaperList, editor, "lf20_ec1xwltx", "https://assets8.lottiefiles.com/packages/lf20_ec1xwltx.json", "fullscreen", "somchai wongsa", "#212121", "gradient");
        addWallpaper(wallpaperList, editor, "lf20_f8frbtpy", "https://assets4.lottiefiles.com/packages/lf20_f8frbtpy.json", "Rectangle 1", "Noam Barak", "#D95DFA", "cartoon");
        addWallpaper(wallpaperList, editor, "lf20_tarovz0h", "https://assets5.lottiefiles.com/packages/lf20_tarovz0h.json", "", "Caio Ferraz", "#22292F", "tech");
        addWallpaper(wallpaperList, editor, "lf20_kfytsros", "https://assets10.lottiefiles.com/packages/lf20_kfytsros.json", "fullscreen", "Hardik Mistry", "#22292F", "tech");
        addWallpaper(wallpaperList, editor, "lf20_gfhegbfs", "https://assets8.lottiefiles.com/packages/lf20_gfhegbfs.json", "", "Hardik Mistry", "#22292F", "tech");
        addWallpaper(wallpaperList, editor, "lf20_lsi0vstu", "https://assets8.lottiefiles.com/packages/lf20_lsi0vstu.json", "fullscreen", "Felix Hartley", "#22292F", "tech");
        addWallpaper(wallpaperList, editor, "lf20_utqoaqxz", "https://assets6.lottiefiles.com/packages/lf20_utqoaqxz.json", "", "minghao", "#18b7a7", "romantic");
        addWallpaper(wallpaperList, editor, "lf20_yobtveoj", "https://assets5.lottiefiles.com/packages/lf20_yobtveoj.json", "Pale Gray-Royal Blue Solid 1", "Budi Wirawan Susanto", "#8EA6B5", "animals");
        // Another id whose suffix is missing from its file name. The suffix keeps its keys apart
        // from the unsuffixed id.
        addWallpaper(wallpaperList, editor, "lf20_y5ljuke8-2", "https://assets5.lottiefiles.com/packages/lf20_y5ljuke8.json", "", "QRV", "#212121", "other");
        addWallpaper(wallpaperList, editor, "lf20_5NnzkM", "https://assets3.lottiefiles.com/packages/lf20_5NnzkM.json", "", "Tuan Pham", "#ffffff", "cartoon");
        addWallpaper(wallpaperList, editor, "lf20_KMLXRr", "https://assets10.lottiefiles.com/packages/lf20_KMLXRr.json", "", "Selin7", "#3490dc", "cartoon");
        addWallpaper(wallpaperList, editor, "sky", "sk", "fullscreen", "Vikram Sethi", "#22292F", "nature");
        addWallpaper(wallpaperList, editor, "lf20_az35lod2", "https://assets6.lottiefiles.com/packages/lf20_az35lod2.json", "", "Otavio Reinhardt", "#eeeeee", "cartoon");
        addWallpaper(wallpaperList, editor, "lf20_n9teq50f", "https://assets2.lottiefiles.com/packages/lf20_n9teq50f.json", "", "Otavio Reinhardt", "#eeeeee", "cartoon");
        addWallpaper(wallpaperList, editor, "lf20_bqp2k3uf", "https://assets9.lottiefiles.com/packages/lf20_bqp2k3uf.json", "", "Mateo R. Salinas", "#f0d8a8", "animals");
        addWallpaper(wallpaperList, editor, "lf30_AnO1Nn", "https://assets10.lottiefiles.com/private_files/lf30_AnO1Nn.json", "bottom_Dark Gray Solid 2", "Greta Vogel", "#2F2F2F", "nature");
        addWallpaper(wallpaperList, editor, "lf20_CZxV6q", "https://assets9.lottiefiles.com/packages/lf20_CZxV6q.json", "", "Wesley Tan", "#FF9AAB", "cartoon");
        addWallpaper(wallpaperList, editor, "lf20_HlhzUG", "https://assets5.lottiefiles.com/packages/lf20_HlhzUG.json", "fullscreen", "hs lee", "#ffffff", "nature");
        addWallpaper(wallpaperList, editor, "lf20_boJRmE", "https://assets9.lottiefiles.com/packages/lf20_boJRmE.json", "fullscreen", "hs lee", "#ffffff", "nature");
        addWallpaper(wallpaperList, editor, "lf20_OXZeQi", "https://assets5.lottiefiles.com/packages/lf20_OXZeQi.json", "fullscreen", "hs lee", "#ffffff", "gradient");
        addWallpaper(wallpaperList, editor, "lf20_t9mjd9", "https://assets9.lottiefiles.com/packages/lf20_t9mjd9.json", "", "Yuri Volkov", "#222222", "tech");
        addWallpaper(wallpaperList, editor, "lf20_Gpt6Y2", "https://assets1.lottiefiles.com/packages/lf20_Gpt6Y2.json", "fullscreen", "Sagar Patil", "#ffffff", "nature");
        addWallpaper(wallpaperList, editor, "lf20_cch6XX", "https://assets3.lottiefiles.com/temp/lf20_cch6XX.json", "fullscreen", "Kaan Erol Yilmaz", "#ffffff", "nature");
        // Another short name as the file value. The seeding step treats it like any other string.
        addWallpaper(wallpaperList, editor, "asr", "asr", "fullscreen", "STARFIELD CREW", "#ffffff", "nature");
        addWallpaper(wallpaperList, editor, "gESGR32gqg7VYQX", "https://assets5.lottiefiles.com/datafiles/gESGR32gqg7VYQX/data.json", "fullscreen", "MotionCrew", "#ffffff", "gradient");
        addWallpaper(wallpaperList, editor, "ovL488ma5whkm8k", "https://assets5.lottiefiles.com/datafiles/ovL488ma5whkm8k/data.json", "fullscreen", "quanglv", "#000000", "tech");
        // A new entry needs only one call anywhere in this list. Its defaults are seeded on the
        // next build, because no flag is stored yet for a new id.
        addWallpaper(wallpaperList, editor, "lf20_aj9wkz", "https://assets7.lottiefiles.com/packages/lf20_aj9wkz.json", "fullscreen", "Ishita Kapoor", "#000000", "gradient");
        // An empty string is a valid creator argument. It is passed through unchanged and has no
        // effect on the stored defaults.
        addWallpaper(wallpaperList, editor, "lf20_9Y9DIQ", "https://assets7.lottiefiles.com/packages/lf20_9Y9DIQ.json", "fullscreen", "", "#ffffff", "other");
        // Each entry needs a color that Color.parseColor accepts on its first run. Otherwise the
        // whole build throws before its commit and no new defaults are saved.
        addWallpaper(wallpaperList, editor, "lf_tgs_KdTRpr", "https://assets9.lottiefiles.com/animated_stickers/lf_tgs_KdTRpr.json", "", "MotionCrew", "#ffffff", "cartoon");
        addWallpaper(wallpaperList, editor, "lf30_T5tVEx", "https://assets2.lottiefiles.com/private_files/lf30_T5tVEx.json", "right", "Mighty Spark", "#ffffff", "animals");
        addWallpaper(wallpaperList, editor, "lf20_KjkvJd", "https://assets8.lottiefiles.com/packages/lf20_KjkvJd.json", "fullscreen", "Siddharth Rawal", "#7F7F7F", "other");
        addWallpaper(wallpaperList, editor, "lf20_AtSwuu", "https://assets3.lottiefiles.com/packages/lf20_AtSwuu.json", "", "Wesley Tan", "#FFD902", "cartoon");
        addWallpaper(wallpaperList, editor, "lf20_QlBwEJ", "https://assets3.lottiefiles.com/packages/lf20_QlBwEJ.json", "", "Wesley Tan", "#ffffff", "cartoon");
        addWallpaper(wallpaperList, editor, "lf20_AoAA16", "https://assets3.lottiefiles.com/packages/lf20_AoAA16.json", "", "Wesley Tan", "#ffffff", "cartoon");
        addWallpaper(wallpaperList, editor, "lf20_wNeQGs", "https://assets3.lottiefiles.com/packages/lf20_wNeQGs.json", "", "Wesley Tan", "#977EFA", "cartoon");
        addWallpaper(wallpaperList, editor, "lf20_ZCjq5s", "https://assets9.lottiefiles.com/packages/lf20_ZCjq5s.json", "", "Gaston Brioche", "#ffffff", "other");
        addWallpaper(wallpaperList, editor, "lf20_FJBHdi", "https://assets9.lottiefiles.com/temp/lf20_FJBHdi.json", "", "Jiwoo Choi ", "#ffffff", "cartoon");
        addWallpaper(wallpaperList, editor, "lf20_7coErG", "https://assets9.lottiefiles.com/packages/lf20_7coErG.json", "", "Gospodar", "#ffffff", "cartoon");
        addWallpaper(wallpaperList, editor, "lf_tgs_j589I7", "https://assets8.lottiefiles.com/animated_stickers/lf_tgs_j589I7.json", "", "Decal Maestro", "#ffffff", "cartoon");
        addWallpaper(wallpaperList, editor, "lf_tgs_JpK0ET", "https://assets9.lottiefiles.com/animated_stickers/lf_tgs_JpK0ET.json", "", "Decal Maestro", "#ffffff", "cartoon");
        addWallpaper(wallpaperList, editor, "lf_tgs_kSLxy8", "https://assets9.lottiefiles.com/animated_stickers/lf_tgs_kSLxy8.json", "", "Decal Maestro", "#ffffff", "cartoon");
        addWallpaper(wallpaperList, editor, "lf20_jUBGuX", "https://assets2.lottiefiles.com/packages/lf20_jUBGuX.json", "", "Orange Wedge Creative", "#ffcb00", "other");
        addWallpaper(wallpaperList, editor, "lf20_mmEqCp", "https://assets2.lottiefiles.com/packages/lf20_mmEqCp.json", "", "Orange Wedge Creative", "#ffcb00", "other");
        addWallpaper(wallpaperList, editor, "lf20_JvPPeJ", "https://assets10.lottiefiles.com/packages/lf20_JvPPeJ.json", "bottom", "Nuwan Perera", "#6f6f6f", "animals");
        addWallpaper(wallpaperList, editor, "lf20_rbyisvbr", "https://assets9.lottiefiles.com/packages/lf20_rbyisvbr.json", "fullscreen", "Ketan R Vyas", "#22292F", "other");
        addWallpaper(wallpaperList, editor, "lf20_9xxzg8xr", "https://assets10.lottiefiles.com/packages/lf20_9xxzg8xr.json", "", "debashis roy", "#F6A395", "romantic");
        addWallpaper(wallpaperList, editor, "lf20_mcgfgcoy", "https://assets10.lottiefiles.com/packages/lf20_mcgfgcoy.json", "", "Ziad Helmy", "#22292F", "romantic");
        addWallpaper(wallpaperList, editor, "lf20_kaakizxo", "https://assets2.lottiefiles.com/packages/lf20_kaakizxo.json", "", "Sanjay More", "#FFCD4C", "emoji");
        addWallpaper(wallpaperList, editor, "lf20_hiwnf0xp", "https://assets9.lottiefiles.com/packages/lf20_hiwnf0xp.json", "", "Camilo Andr\u00e9s Rojas", "#a42f37", "romantic");
        addWallpaper(wallpaperList, editor, "lf20_kohxwvii", "https://assets9.lottiefiles.com/packages/lf20_kohxwvii.json", "fullscreen", "Farhan Qureshi", "#ffffff", "cartoon");
        addWallpaper(wallpaperList, editor, "lf20_i2oy7wsl", "https://assets4.lottiefiles.com/packages/lf20_i2oy7wsl.json", "", "Hugo Lemaire", "#8271C6", "other");
        addWallpaper(wallpaperList, editor, "lf20_4r4ylbim", "https://assets3.lottiefiles.com/packages/lf20_4r4ylbim.json", "", "Arkady Creator", "#eeeeee", "other");
        addWallpaper(wallpaperList, editor, "lf20_X31SKN", "https://assets1.lottiefiles.com/packages/lf20_X31SKN.json", "fullscreen", "Vinay Menon", "#000000", "tech");
        addWallpaper(wallpaperList, editor, "lf30_e900orsp", "https://assets10.lottiefiles.com/private_files/lf30_e900orsp.json", "", "LottieFiles", "#e3342f", "nature");
        // Last catalog entry. The commit below must stay after every add, or the defaults seeded
        // by a later call would be left uncommitted in the editor.
        addWallpaper(wallpaperList, editor, "lf20_GweKyC", "https://assets9.lottiefiles.com/packages/lf20_GweKyC.json", "fullscreen", "Gregory Hale", "#11142e", "tech");
        // Single commit for the full-catalog path, covering every put made since the editor was
        // opened.
        commitEditor(editor);
        // The caller gets the list even when nothing was seeded, as on any build after the first
        // for these ids.
        return wallpaperList;
    }

    /**
     * Override of the AsyncListLoader hook. In this class it is the only place that assigns prefs
     * before building.
     */
    @Override
    public List<wallpaper> loadInBackground() {
        // prefs is reassigned on each call, so every load checks its flags through a reader
        // obtained from the loader's current context.
        this.prefs = Prefs.getReader(getContext());
        // Delegates the whole build, commit included, so one load both returns the list and saves
        // any newly seeded defaults.
        return buildWallpapers();
    }

}
