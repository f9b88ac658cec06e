/*
 * Runs a scripture reader inside seven stacked WebViews, one of which is visible at a time. Each
 * page is built by reading an HTML template from the bible_html assets, replacing its #name#
 * placeholders with data from two stores, and loading the result. The first store is a bundled
 * scripture SQLite file, copied into app storage on every start, that holds verse text, font
 * attributes and book indexes. The second is UserDatabase, which holds marks, highlights, memos,
 * settings and the last reading position. Page scripts call back through a per-view
 * "injectedObject" bridge, whose handlers update shared fields (current and dragged chapter,
 * search results, pagination index, reported window width) and post Runnables that load HTML or
 * run JavaScript on the WebView. Per-verse audio recording and playback chain from verse to verse
 * through completion callbacks, and fall back to text-to-speech when no recording exists.
 */
package com.dradarix.kkjb;

import android.Manifest;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Implements TextToSpeech.OnInitListener so that the engine created in onCreate reports its
 * start-up result to onInit, which decides whether playback can fall back to speech.
 */
public class BodyActivity extends AppCompatActivity implements
        TextToSpeech.OnInitListener
{
    /**
     * Opening tags that applyAttrToWords inserts around styled words, closed by span_off. They use
     * single quotes so the tagged text can sit inside the double-quoted JavaScript string literals
     * built by verseArrayToHtm.
     */
    public static String gothic = "<span class='gothic_word'>";
    public static String bold_gothic = "<span class='bold_gothic_word'>";
    public static String small_italic = "<span class='italic_little_word'>";
    public static String small = "<span class='little_word'>";
    public static String span_off = "</span>";

    /**
     * db reads the copied scripture file (verses, font attribute rows, book index tables), while
     * userDatabase holds the reader's own marks, memos, settings and last position.
     */
    private SQLite db = null;
    private UserDatabase userDatabase = null;

    /**
     * Main reading view; its bridge is JsObject, and goToChapter is the only method here that
     * loads HTML into it.
     */
    private WebView bodyWebView = null;

    /**
     * The search form view is a SearchWebView subclass; after it is shown it is asked to report
     * its width, and the Enter key runs the page's search function.
     */
    private SearchWebView searchWebView = null;
    private WebView searchResultWebView = null;

    /**
     * Shared by the introduction, explanatory, dedicatory, translation-history and about pages;
     * loadIntroductionWebView picks which asset file it shows.
     */
    private WebView introductionWebView = null;

    private WebView manualWebView = null;
    private WebView settingWebView = null;
    private WebView wiredWebView = null;
    /**
     * Selectors for which user table the list view shows. wiredSearchCore, loadWiredWebView,
     * removeOnDBCallbackHandler and the memo preview code all branch on these.
     */
    private static int WIRED_LOCATIONS = 0;
    private static int WIRED_HIGHLIGHTS = 1;
    private static int WIRED_MEMOS = 2;
    /**
     * Stays -1 until loadWiredWebView sets it; with -1, wiredSearchCore falls into its final else
     * and queries location marks.
     */
    private int wired_type = -1;

    /**
     * Rows from fireSearch in the column order words, bible_name, chapter, verse. Column 0 may
     * already carry span tags, and SearchResultRefresh pages through the rows.
     */
    private ArrayList<ArrayList<String>> searchResultArr = new ArrayList<ArrayList<String>>();
    /**
     * Zero-based index of the current block of pagination buttons, not of a single page. Each
     * block covers paginationStep pages of perPage rows.
     */
    private int pagination_index = 0;
    /**
     * Width last reported by page script through any notifyWindowWidth bridge method. 0 means
     * nothing has been reported yet, and the layout code then falls back to
     * searchResultWebView.getWidth().
     */
    private int webwindowwidth = 0;

    public int getWired_type() {
        return wired_type;
    }

    public void setWired_type(int wired_type) {
        this.wired_type = wired_type;
    }

    /**
     * The raw page-mode and scroll-mode templates are read once by loadTemplateFile.
     * templateHtml_cache holds the last filled body page, which the posted loader reads only when
     * it runs.
     */
    private String templateHtml_page = "";
    private String templateHtml_scroll = "";
    private String templateHtml_cache = "";

    /**
     * Each cache holds the last HTML built for one view. The posted Runnables read these through
     * getters at run time, not at build time.
     */
    private String searchTemplateHtml_cache = "";
    private String searchResultTemplateHtml_cache = "";
    private String introductionTemplateHtml_cache = "";
    private String manualTemplateHtml_cache = "";
    private String settingTemplateHtml_cache = "";

    public String getTemplateHtml_cache() {
        return templateHtml_cache;
    }

    public void setTemplateHtml_cache(String templateHtml_cache) {
        this.templateHtml_cache = templateHtml_cache;
    }

    public String getSearchTemplateHtml_cache() {
        return searchTemplateHtml_cache;
    }

    public void setSearchTemplateHtml_cache(String searchTemplateHtml_cache) {
        this.searchTemplateHtml_cache = searchTemplateHtml_cache;
    }

    public String getSearchResultTemplateHtml_cache() {
        return searchResultTemplateHtml_cache;
    }

    public void setSearchResultTemplateHtml_cache(String searchResultTemplateHtml_cache) {
        this.searchResultTemplateHtml_cache = searchResultTemplateHtml_cache;
    }

    public String getIntroductionTemplateHtml_cache() {
        return introductionTemplateHtml_cache;
    }

    public void setIntroductionTemplateHtml_cache(String introductionTemplateHtml_cache) {
        this.introductionTemplateHtml_cache = introductionTemplateHtml_cache;
    }

    public String getManualTemplateHtml_cache() {
        return manualTemplateHtml_cache;
    }

    public void setManualTemplateHtml_cache(String manualTemplateHtml_cache) {
        this.manualTemplateHtml_cache = manualTemplateHtml_cache;
    }

    public String getSettingTemplateHtml_cache() {
        return settingTemplateHtml_cache;
    }

    public void setSettingTemplateHtml_cache(String settingTemplateHtml_cache) {
        this.settingTemplateHtml_cache = settingTemplateHtml_cache;
    }

    /**
     * Chapter currently rendered in bodyWebView. goToChapter updates it, and the swipe, copy and
     * location-mark handlers read it.
     */
    private String currentBookName = "";
    private Integer currentChapter = 0;
    /**
     * lastpage is used in page reading mode and lastscroll in scroll mode. The page reports both
     * through changeScrollOrPageCallbackHandler, and onPause saves whichever one applies.
     */
    private Integer lastpage = 1;
    private Integer lastscroll = 0;

    /**
     * Set to false as goToChapter starts a render and to true when the page calls
     * pageLoadCompleteCallbackHandler.
     */
    private Boolean isLoadedSite = false;

    /**
     * Chapter the user has dragged to but not yet opened. It can run several chapters ahead of or
     * behind currentBookName and currentChapter until dragEndCall loads it.
     */
    private String draggingBookName = "";
    private Integer draggingChpater = 0;

    /**
     * Plain, untagged text of each verse in the chapter last loaded by loadVerses, where index i
     * holds verse i + 1. copyCallbackHandler copies from this list.
     */
    ArrayList<String> verseWords = new ArrayList<String>();

    /**
     * Reading mode value compared with UserDatabase.READING_TYPE_SCROLL and READING_TYPE_PAGE; it
     * is copied from userDatabase by refreshReadingType.
     */
    private Integer readingType = 1;
    /**
     * Drag sensitivity written into the #dragging# placeholder of the body template.
     */
    private Integer draggingSensitive = 200;
    /**
     * Suffix for the #p-text-size# placeholder: "n", "s" or "l", as set by refreshFontSize.
     */
    private String fontsizecss_postfix = "n";
    /**
     * true selects dark text on a white page in goToChapter; false selects the inverted colour
     * set.
     */
    private Boolean blackAndWhite = true;
    /**
     * Compared with UserDatabase.INDEXING_TYPE_SELECTBOX and INDEXING_TYPE_BUTTON to mark which
     * book index control is active.
     */
    private Integer bookIndexingType = 0;

    public Boolean getLoadedSite() {
        return isLoadedSite;
    }

    public void setLoadedSite(Boolean loadedSite) {
        isLoadedSite = loadedSite;
    }

    /**
     * Lists the user's marked verses of one book from the table chosen by wired_type. Chapter 0
     * means every chapter of the book; any other value restricts the list to that chapter. Rows
     * come back as book_name, chapter, verse, ordered by chapter and then verse. Memo rows add the
     * memo text as a fourth column, which fireSearchCallbackHandler in WiredJsObject reads at
     * index 3.
     */
    public ArrayList<ArrayList<String>> wiredSearchCore(SQLite db, String bookName, int chapter)
    {
        ArrayList<ArrayList<String>> resultArr = new ArrayList<ArrayList<String>>();
        // The name is quoted before it goes into the SQL literal, so a name containing ' such as
        // a'b becomes a''b.
        bookName = escapeSqlLiteral(bookName);
        if(getWired_type() == WIRED_LOCATIONS) {
            String sql = "SELECT book_name, chapter, verse FROM location_mark";
            // Chapter 0 leaves out the chapter condition. For example, book "X" with chapter 3
            // gives WHERE book_name='X' AND chapter=3.
            sql += chapter == 0 ? (" WHERE book_name='" + bookName + "' ") : (" WHERE book_name='" + bookName + "' AND chapter=" + chapter + " ");
            sql += " ORDER BY chapter, verse;";
            resultArr = db.excuteQuery(sql);
        }else if(getWired_type() == WIRED_HIGHLIGHTS) {
            String sql = "SELECT book_name, chapter, verse FROM highlight_mark";
            sql += chapter == 0 ? (" WHERE book_name='" + bookName + "' ") : (" WHERE book_name='" + bookName + "' AND chapter=" + chapter + " ");
            sql += " ORDER BY chapter, verse;";
            resultArr = db.excuteQuery(sql);
        }else if(getWired_type() == WIRED_MEMOS) {
            String sql = "SELECT book_name, chapter, verse, contents FROM memo";
            sql += chapter == 0 ? (" WHERE book_name='" + bookName + "' ") : (" WHERE book_name='" + bookName + "' AND chapter=" + chapter + " ");
            sql += " ORDER BY chapter, verse;";
            resultArr = db.excuteQuery(sql);
        }else{
            // Any wired_type other than the three selectors, including the initial -1, reads
            // location marks.
            String sql = "SELECT book_name, chapter, verse FROM location_mark";
            sql += chapter == 0 ? (" WHERE book_name='" + bookName + "' ") : (" WHERE book_name='" + bookName + "' AND chapter=" + chapter + " ");
            sql += " ORDER BY chapter, verse;";
            resultArr = db.excuteQuery(sql);
        }

        return resultArr;
    }

    /**
     * Collects wired rows across a book range by calling wiredSearchCore once per book. Volume 1
     * covers all 66 book numbers. Volume 2 with booknum 0 covers 1 to 39, volume 3 with booknum 0
     * covers 40 to 66, and volume 2 or 3 with a nonzero booknum covers only that book. Any other
     * volume returns an empty list.
     */
    public ArrayList<ArrayList<String>> wiredFireSearch(int bible_volume, int bible_booknum, int chapter)
    {
        ArrayList<ArrayList<String>> resultArr = new ArrayList<ArrayList<String>>();


        // Book numbers passed to queryBookName are 1-based, hence i + 1. Results are appended book
        // by book in index order, so the list stays grouped by book.
        if(bible_volume == 1){
            for(int i = 0; i < 66; i++){

                String bookName = queryBookName((i + 1));
                ArrayList<ArrayList<String>> tempResultArr = wiredSearchCore(userDatabase, bookName, chapter);
                resultArr.addAll(tempResultArr);
            }
        }else if((bible_volume == 2) && (bible_booknum == 0)){
            for (int i = 0; i < 39; i++){

                String bookName = queryBookName((i + 1));
                ArrayList<ArrayList<String>> tempResultArr = wiredSearchCore(userDatabase, bookName, chapter);
                resultArr.addAll(tempResultArr);
            }
        }else if((bible_volume == 3) && (bible_booknum == 0)){
            for (int i = 39; i < 66; i++){

                String bookName = queryBookName((i + 1));
                ArrayList<ArrayList<String>> tempResultArr = wiredSearchCore(userDatabase, bookName, chapter);
                resultArr.addAll(tempResultArr);
            }
        }else if((bible_volume == 2) || (bible_volume == 3)){

            // A nonzero booknum searches that single book, whichever of volumes 2 and 3 was given.
            String bookName = queryBookName(bible_booknum);
            ArrayList<ArrayList<String>> tempResultArr = wiredSearchCore(userDatabase, bookName, chapter);
            resultArr.addAll(tempResultArr);

        }

        return resultArr;
    }

    /**
     * Uses the same volume and book rules as wiredFireSearch but searches verse text in the
     * scripture database. Each book number is turned into its table tag, and searchCore runs once
     * per book. Rows are concatenated in book order.
     */
    public ArrayList<ArrayList<String>> fireSearch(int bible_volume, int bible_booknum, int chapter, int standard, String[] words)
    {
        ArrayList<ArrayList<String>> resultArr = new ArrayList<ArrayList<String>>();

        if(bible_volume == 1){
            for(int i = 0; i < 66; i++){

                String table_tag = queryTableTagFromBookNumber((i + 1));
                ArrayList<ArrayList<String>> tempResultArr = searchCore(db, table_tag, chapter, standard, words);
                resultArr.addAll(tempResultArr);
            }
        }else if((bible_volume == 2) && (bible_booknum == 0)){
            for (int i = 0; i < 39; i++){

                String table_tag = queryTableTagFromBookNumber((i + 1));
                ArrayList<ArrayList<String>> tempResultArr = searchCore(db, table_tag, chapter, standard, words);
                resultArr.addAll(tempResultArr);
            }
        }else if((bible_volume == 3) && (bible_booknum == 0)){
            for (int i = 39; i < 66; i++){

                String table_tag = queryTableTagFromBookNumber((i + 1));
                ArrayList<ArrayList<String>> tempResultArr = searchCore(db, table_tag, chapter, standard, words);
                resultArr.addAll(tempResultArr);
            }
        }else if((bible_volume == 2) || (bible_volume == 3)) {

            // A single book is searched when bible_booknum is nonzero for volume 2 or 3.
            String table_tag = queryTableTagFromBookNumber(bible_booknum);
            ArrayList<ArrayList<String>> tempResultArr = searchCore(db, table_tag, chapter, standard, words);
            resultArr.addAll(tempResultArr);
        }

        return resultArr;
    }

    /**
     * 지정한 웹뷰만 보이게 하고 나머지 웹뷰는 숨긴다.
     */
    public void showWebView(WebView webView)
    {
        // Captures the view to show and does the switching on the UI thread, because it is posted
        // to a WebView. It makes the target visible and every other view INVISIBLE; a view that is
        // none of the seven changes nothing.
        class VisibleRunner implements Runnable
        {
            WebView targetWebView = null;

            VisibleRunner(WebView webview) {
                targetWebView = webview;
            }

            @Override
            public void run()
            {
                // Views are compared by reference with the fields, so the argument must be one of
                // the seven field instances.
                if(targetWebView == bodyWebView){
                    bodyWebView.setVisibility(View.VISIBLE);
                    searchWebView.setVisibility(View.INVISIBLE);
                    searchResultWebView.setVisibility(View.INVISIBLE);

                    introductionWebView.setVisibility(View.INVISIBLE);
                    manualWebView.setVisibility(View.INVISIBLE);
                    settingWebView.setVisibility(View.INVISIBLE);
                    wiredWebView.setVisibility(View.INVISIBLE);
                }
                else if(targetWebView == searchWebView){
                    searchWebView.setVisibility(View.VISIBLE);
                    bodyWebView.setVisibility(View.INVISIBLE);
                    searchResultWebView.setVisibility(View.INVISIBLE);

                    introductionWebView.setVisibility(View.INVISIBLE);
                    manualWebView.setVisibility(View.INVISIBLE);
                    settingWebView.setVisibility(View.INVISIBLE);
                    wiredWebView.setVisibility(View.INVISIBLE);

                    // After the search form is made visible, the page's notifyWidth is queued on
                    // the same view. The page can then report its width through
                    // SearchJsObject.notifyWindowWidth, which sets webwindowwidth.
                    class NotifyWidth implements Runnable
                    {
                        @Override
                        public void run() {
                            searchWebView.loadUrl("javascript:notifyWidth()");
                        }
                    }
                    searchWebView.post(new NotifyWidth());
                }
                else if(targetWebView == searchResultWebView){
                    searchWebView.setVisibility(View.INVISIBLE);
                    bodyWebView.setVisibility(View.INVISIBLE);
                    searchResultWebView.setVisibility(View.VISIBLE);

                    introductionWebView.setVisibility(View.INVISIBLE);
                    manualWebView.setVisibility(View.INVISIBLE);
                    settingWebView.setVisibility(View.INVISIBLE);
                    wiredWebView.setVisibility(View.INVISIBLE);

                }
                else if(targetWebView == introductionWebView){
                    searchWebView.setVisibility(View.INVISIBLE);
                    bodyWebView.setVisibility(View.INVISIBLE);
                    searchResultWebView.setVisibility(View.INVISIBLE);

                    introductionWebView.setVisibility(View.VISIBLE);
                    manualWebView.setVisibility(View.INVISIBLE);
                    settingWebView.setVisibility(View.INVISIBLE);
                    wiredWebView.setVisibility(View.INVISIBLE);
                }
                else if(targetWebView == manualWebView){
                    searchWebView.setVisibility(View.INVISIBLE);
                    bodyWebView.setVisibility(View.INVISIBLE);
                    searchResultWebView.setVisibility(View.INVISIBLE);

                    introductionWebView.setVisibility(View.INVISIBLE);
                    manualWebView.setVisibility(View.VISIBLE);
                    settingWebView.setVisibility(View.INVISIBLE);
                    wiredWebView.setVisibility(View.INVISIBLE);
                }
                else if(targetWebView == settingWebView){
                    searchWebView.setVisibility(View.INVISIBLE);
                    bodyWebView.setVisibility(View.INVISIBLE);
                    searchResultWebView.setVisibility(View.INVISIBLE);

                    introductionWebView.setVisibility(View.INVISIBLE);
                    manualWebView.setVisibility(View.INVISIBLE);
                    settingWebView.setVisibility(View.VISIBLE);
                    wiredWebView.setVisibility(View.INVISIBLE);
                }
                else if(targetWebView == wiredWebView){
                    searchWebView.setVisibility(View.INVISIBLE);
                    bodyWebView.setVisibility(View.INVISIBLE);
                    searchResultWebView.setVisibility(View.INVISIBLE);

                    introductionWebView.setVisibility(View.INVISIBLE);
                    manualWebView.setVisibility(View.INVISIBLE);
                    settingWebView.setVisibility(View.INVISIBLE);
                    wiredWebView.setVisibility(View.VISIBLE);
                }
            }
        }
        // Posting to the target view orders this after any loader Runnable already queued on that
        // view. The open*Callback handlers rely on this when they load a page and then show it.
        webView.post(new VisibleRunner(webView));
    }

    /**
     * 검색 페이지 열기
     */
    public void openSearchView()
    {
        showWebView(searchWebView);
    }

    /**
     * 검색 결과 페이지 열기
     */
    public void openSearchResultView()
    {
        showWebView(searchResultWebView);
    }

    /**
     * 본문 페이지로 돌아가기
     */
    public void goBackMain()
    {
        showWebView(bodyWebView);
    }

    /**
     * 검색 형식
     */
    final int SEARCH_OR = 1;
    /**
     * searchCore puts OR between the LIKE terms for SEARCH_OR and AND for SEARCH_AND.
     */
    final int SEARCH_AND = 2;

    /**
     * Full-text search of one book table: every word becomes a LIKE '%word%' condition, and the
     * conditions are joined by the chosen operator. For example, words {a, b}, SEARCH_OR and
     * chapter 3 produce WHERE chapter=3 AND ( words LIKE '%a%' OR words LIKE '%b%' ). Column 0 of
     * each matching row is then rewritten with the verse's font spans.
     */
    public ArrayList<ArrayList<String>> searchCore(SQLite db, String table_tag, int chapter, int standard, String[] words)
    {
        // Book text lives in tables named tb_kor_<tag>_book, where the tag comes from
        // queryTableTagFromBookNumber.
        String sql = "SELECT words, bible_name, chapter, verse FROM tb_kor_" + table_tag + "_book"; // tb_kor_sn_book
        // When chapter is 0, WHERE 1=1 gives the following AND ( ... ) group a valid place to
        // attach.
        sql += chapter == 0 ? " WHERE 1=1 " : (" WHERE chapter=" + chapter + " ");
        sql += "AND (";
        for(int i = 0, count = words.length; i < count; ++i){

            // The operator goes only between terms, so one word produces a single LIKE condition.
            if(i != 0){

                if(standard == SEARCH_OR){

                    sql += "OR";
                }else if(standard == SEARCH_AND){

                    sql += "AND";
                }
            }
            // 작은따옴표를 이스케이프해서 SQL 문자열 리터럴을 벗어나지 못하게 한다.
            String word = words[i] != null ? words[i].replace("'", "''") : null;
            // A null word is concatenated as the text null and becomes part of the pattern.
            sql += (" words LIKE '%" + word + "%' ");
        }
        sql += ");";

        ArrayList<ArrayList<String>> resultArr = db.excuteQuery(sql);

        // The columns are words, bible_name, chapter, verse, so indexes 2 and 3 are parsed to look
        // up the font attribute rows of exactly that verse.
        for(int i = 0, count = resultArr.size(); i < count; ++i){

            ArrayList<ArrayList<String>> tempAttrArr = getAttrArray(table_tag, Integer.parseInt(resultArr.get(i).get(2)), Integer.parseInt(resultArr.get(i).get(3)));

            // Verses without attribute rows keep their plain text.
            if(tempAttrArr.size() != 0){

                String replaceWords = resultArr.get(i).get(0);

                String attredWords = applyAttrToWords(replaceWords, tempAttrArr);
                resultArr.get(i).set(0, attredWords);
            }
        }
        return resultArr;
    }

    /**
     * Resolves a book number to its table tag in two lookups: number to Korean book name, then
     * name to table_name. It returns "" when the second lookup finds no row.
     */
    public String queryTableTagFromBookNumber(int bookNumber)
    {
        String bookName = queryBookName(bookNumber);
        String sql = "SELECT table_name FROM tb_kor_bible_tb_name WHERE bible_name='" + escapeSqlLiteral(bookName) + "'";
        ArrayList<ArrayList<String>> queryResult = db.excuteQuery(sql);
        String table_name = "";

        if(queryResult.size() > 0){

            table_name = queryResult.get(0).get(0);
        }
        return table_name;
    }

    // 작은따옴표를 이스케이프해서 SQL 문자열 리터럴을 벗어나지 못하게 한다.
    private static String escapeSqlLiteral(String value)
    {
        // null is returned unchanged instead of being replaced.
        return value != null ? value.replace("'", "''") : null;
    }

    // 역슬래시와 작은따옴표를 이스케이프해서 자바스크립트 '...' 문자열 리터럴을 벗어나지 못하게 한다.
    private static String escapeJsLiteral(String value)
    {
        // Backslashes are doubled first; otherwise the backslash added in front of each quote
        // would itself be doubled. For example, a'b becomes a\'b, whereas the reverse order would
        // give a\\'b and end the literal early. Unlike escapeSqlLiteral, this calls replace
        // directly, so value must not be null.
        return value.replace("\\", "\\\\").replace("'", "\\'");
    }

    /**
     * Looks up the name for a 1-based bible_index and returns "" when the number has no row.
     */
    public String queryBookName(Integer bookNumber)
    {
        String sql = "SELECT kor_bible_name FROM tb_bible_name_index WHERE bible_index=" + bookNumber;
        ArrayList<ArrayList<String>> queryResult = db.excuteQuery(sql);
        String bookName = "";

        if(queryResult.size() > 0){

            bookName = queryResult.get(0).get(0);
        }
        return bookName;
    }

    /**
     * Despite its name, this returns the highest verse number of the given chapter, not of the
     * whole book. It returns 0 when the book name has no table entry.
     */
    public Integer queryLastVerseOfTheBook(String bookName, Integer chapter)
    {
        Integer lastVerse = 0;
        String sql = "SELECT table_name FROM tb_kor_bible_tb_name WHERE bible_name='" + escapeSqlLiteral(bookName) + "'";
        ArrayList<ArrayList<String>> queryResult = db.excuteQuery(sql);
        String table_name = "";

        if(queryResult.size() > 0){

            table_name = queryResult.get(0).get(0);
            sql = "SELECT MAX(verse) FROM tb_kor_" + table_name + "_book WHERE chapter=" + chapter;
            queryResult = db.excuteQuery(sql);
            // MAX(verse) comes back as a string column and is parsed here, so the chapter must
            // exist in that table.
            lastVerse = Integer.parseInt(queryResult.get(0).get(0));
        }
        return lastVerse;
    }

    /**
     * Returns the highest chapter number in the book's table, or 0 when the name has no table
     * entry.
     */
    public Integer queryLastChapterOfTheBook(String bookName)
    {
        Integer lastChapter = 0;
        String sql = "SELECT table_name FROM tb_kor_bible_tb_name WHERE bible_name='" + escapeSqlLiteral(bookName) + "'";
        ArrayList<ArrayList<String>> queryResult = db.excuteQuery(sql);
        String table_name = "";

        if(queryResult.size() > 0){

            table_name = queryResult.get(0).get(0);
            sql = "SELECT MAX(chapter) FROM tb_kor_" + table_name + "_book";
            queryResult = db.excuteQuery(sql);
            lastChapter = Integer.parseInt(queryResult.get(0).get(0));
        }
        return lastChapter;
    }

    /**
     * Finds the book whose bible_index is one more (next) or one less (previous) than this book's,
     * using a subquery. It returns "" past either end of the index, for example before the first
     * book.
     */
    public String queryNextOrPrevBookName(String bookName, Boolean next)
    {
        // The offset is pasted into the SQL as bible_index-1 or bible_index+1.
        String indexOffset = next == false ? "-1" : "+1";

        String sql = "SELECT kor_bible_name FROM tb_bible_name_index WHERE bible_index=(SELECT bible_index" + indexOffset + " FROM tb_bible_name_index WHERE kor_bible_name='" + escapeSqlLiteral(bookName) + "')";
        ArrayList<ArrayList<String>> queryResult = db.excuteQuery(sql);
        String returnBookName = "";

        if(queryResult.size() > 0){

           returnBookName = queryResult.get(0).get(0);
        }
        return returnBookName;
    }

    /**
     * Returns the attribute rows of one verse as verse, char_index, word_length, font_code, sorted
     * by char_index. This is the order and format applyAttrToWords needs for its running offset.
     */
    public ArrayList<ArrayList<String>> getAttrArray(String book_tag, int chapter, int verse)
    {
        String sql = "SELECT verse,char_index, word_length, font_code FROM tb_kor_" + book_tag + "_font WHERE chapter=" + chapter + " AND verse=" + verse + " ORDER BY verse, char_index";
        ArrayList<ArrayList<String>> resultArr = db.excuteQuery(sql);

        return resultArr;
    }

    // javascript 콜백용 이전/다음 장 계산 보조 메소드
    public String getPrevBookName(Integer chapter, String bookName){

        // Chapter 1 steps back into the previous book; any other chapter stays in the same book.
        if(chapter.equals(1)){

            return queryNextOrPrevBookName(bookName, false);
        }
        return bookName;
    }
    /**
     * From chapter 1, the previous chapter is the last chapter of the previous book. For example,
     * chapter 1 of book 2 becomes book 1 at queryLastChapterOfTheBook(book 1); chapter 5 becomes
     * 4.
     */
    public Integer getPrevChapter(Integer chapter, String bookName){

        if(chapter.equals(1)){

            return queryLastChapterOfTheBook(queryNextOrPrevBookName(bookName, false));
        }
        return chapter - 1;
    }

    /**
     * The book changes only when chapter equals the last chapter of the book, which costs one
     * database lookup per call.
     */
    public String getNextBookName(Integer chapter, String bookName){

        if(chapter.equals(queryLastChapterOfTheBook(bookName))){

            return queryNextOrPrevBookName(bookName, true);
        }
        return bookName;
    }
    /**
     * Moving past the last chapter restarts at chapter 1; getNextBookName supplies the matching
     * next book.
     */
    public Integer getNextChapter(Integer chapter, String bookName){

        if(chapter.equals(queryLastChapterOfTheBook(bookName))){

            return 1;
        }
        return chapter + 1;
    }

    /**
     * These no-argument forms apply the helpers above to currentBookName and currentChapter, as
     * used by swipes and the prev/next chapter callbacks.
     */
    public String getPrevBookName(){

        return getPrevBookName(getCurrentChapter(), getCurrentBookName());
    }
    public Integer getPrevChapter(){

        return getPrevChapter(getCurrentChapter(), getCurrentBookName());
    }
    public String getNextBookName(){

        return getNextBookName(getCurrentChapter(), getCurrentBookName());
    }
    public Integer getNextChapter(){

        return getNextChapter(getCurrentChapter(), getCurrentBookName());
    }

    /**
     * Copies the bundled scripture database out of the APK assets to outfilePath in 8 KB chunks.
     * onCreate calls it on every start, so the copy in app storage is replaced each time, and it
     * has to finish before the SQLite wrapper opens that path. An IOException is printed and
     * skipped.
     */
    protected void copyScriptureBodyFromAsset(String outfilePath)
    {
        File of = new File(outfilePath);
        final String inputPath = "db/" + "KoreanKingJamesBible.sqlite";

        try {
            InputStream ifs = this.getAssets().open(inputPath);
            OutputStream ofs = new FileOutputStream(of);
            int length;
            // The loop writes only the byte count read in each pass, so a short final read does
            // not copy stale buffer bytes.
            byte[] buffer = new byte[8192];
            while ((length = ifs.read(buffer)) > 0) ofs.write(buffer, 0, length);
            ifs.close();
            ofs.close();
        }catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 액티비티 생성.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Sets up the activity in a fixed order: permission request, TTS, the user database, the
        // scripture database copy, the seven WebViews with their bridges, the templates and
        // settings, and then the first render.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_body);
        // Asks for microphone access for verse recording. onRequestPermissionsResult ends the
        // activity if the permission is refused.
        ActivityCompat.requestPermissions(this, permissions, REQUEST_RECORD_AUDIO_PERMISSION);

        // The TTS engine reports back through onInit. ttsParam carries an utterance ID because the
        // engine only fires completion callbacks for utterances that have one, and
        // doneSpeakingAndNextFocAtTTS depends on those callbacks.
        if (myTTS == null) {
            myTTS = new TextToSpeech(this, this);
            ttsParam.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "unique_id");
        }

        // User data sits in a separate file in app storage, so it is not touched when the
        // scripture file is recopied below.
        userDatabase = new UserDatabase(getFilesDir().getAbsoluteFile() + File.separator + "kkjbuser.sqlite");

        String scriptureBodyPath = getFilesDir().getAbsolutePath() + File.separator + "scripturebody.sqlite";
        // The copy must come before the SQLite wrapper is constructed on the same path.
        this.copyScriptureBodyFromAsset(scriptureBodyPath);
        db = new SQLite(scriptureBodyPath);

        // set view
        bodyWebView = (WebView)findViewById(R.id.bodyWebView);
        // JavaScript is enabled on every view because each template drives its UI with script and
        // calls back through its bridge.
        WebSettings bodyWebSettings = bodyWebView.getSettings();
        bodyWebSettings.setJavaScriptEnabled(true);
        // Every view registers its bridge under the same name, injectedObject, so page script
        // calls injectedObject.method() and reaches the handler class made for that view.
        bodyWebView.addJavascriptInterface(new JsObject(), "injectedObject");

        searchWebView = (SearchWebView)findViewById(R.id.searchWebView);
        WebSettings searchWebSettings = searchWebView.getSettings();
        searchWebSettings.setJavaScriptEnabled(true);
        searchWebView.addJavascriptInterface(new SearchJsObject(), "injectedObject");

        searchResultWebView = (WebView)findViewById(R.id.searchResultWebView);
        WebSettings searchResultWebSettings = searchResultWebView.getSettings();
        searchResultWebSettings.setJavaScriptEnabled(true);
        searchResultWebView.addJavascriptInterface(new SearchResultJsObject(), "injectedObject");

        introductionWebView = (WebView)findViewById(R.id.introductionWebView);
        WebSettings introductionWebSettings = introductionWebView.getSettings();
        introductionWebSettings.setJavaScriptEnabled(true);
        introductionWebView.addJavascriptInterface(new IntroductionJsObject(), "injectedObject");

        manualWebView = (WebView)findViewById(R.id.manualWebView);
        WebSettings manualWebSettings = manualWebView.getSettings();
        manualWebSettings.setJavaScriptEnabled(true);
        manualWebView.addJavascriptInterface(new ManualJSObject(), "injectedObject");

        settingWebView = (WebView)findViewById(R.id.settingWebView);
        WebSettings settingWebSettings = settingWebView.getSettings();
        settingWebSettings.setJavaScriptEnabled(true);
        settingWebView.addJavascriptInterface(new SettingJsObject(), "injectedObject");

        wiredWebView = (WebView)findViewById(R.id.wiredWebView);
        WebSettings wiredWebSettings = wiredWebView.getSettings();
        wiredWebSettings.setJavaScriptEnabled(true);
        wiredWebView.addJavascriptInterface(new WiredJsObject(), "injectedObject");

        // Templates must be loaded before goToChapter, which starts from templateHtml_page or
        // templateHtml_scroll.
        loadTemplateFile();
        // Restores the last saved book, chapter, page and scroll offset into the fields that
        // goToChapter and onPause use.
        setCurrentBookName(userDatabase.getLastBookName());
        setCurrentChapter(userDatabase.getLastChapter());
        setLastpage(userDatabase.getLastPage());
        setLastscroll(userDatabase.getLastScroll());

        // The cached settings must be refreshed before the first render, because goToChapter reads
        // font suffix, colours, drag value and indexing type from these fields.
        refreshReadingType();
        refreshDraggingSensitive();
        refreshBlackAndWhite();
        refreshFontSize();
        refreshBookIndexingType();

        goToChapter(getReadingType(), getCurrentBookName(), getCurrentChapter(), getLastpage(), getLastscroll());
        // The search form and an empty results page are built up front, so they are ready before
        // the user opens search.
        loadSearchWebView();
        loadSearchResultWebView();

        // 각각의 뷰에 따른 백 버튼 핸들링.
        wiredWebView.setOnKeyListener(new View.OnKeyListener()
        {
            // Back on the list view is passed to the page's checkBackButton. A reply of 1 through
            // WiredJsObject.callBackCheckBackButton returns to the body view.
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent)
            {
                if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_DOWN)
                {
                    class CheckBackButton implements  Runnable
                    {
                        @Override
                        public void run() {
                            wiredWebView.loadUrl("javascript:checkBackButton()");
                        }
                    }
                    wiredWebView.post(new CheckBackButton());
                    // Returning true consumes the key, so the activity does not handle Back
                    // itself.
                    return true;
                }
                // Keys other than a Back press go on to normal handling.
                return false;
            }
        });

        settingWebView.setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent)
            {
                // Back on settings, manual or introduction returns straight to the body view
                // without asking the page.
                if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_DOWN)
                {
                    showWebView(bodyWebView);
                    return true;
                }
                return false;
            }
        });

        manualWebView.setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent)
            {
                if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_DOWN)
                {
                    showWebView(bodyWebView);
                    return true;
                }
                return false;
            }
        });

        introductionWebView.setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent)
            {
                if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_DOWN)
                {
                    showWebView(bodyWebView);
                    return true;
                }
                return false;
            }
        });

        searchResultWebView.setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent)
            {
                if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_DOWN)
                {
                    // Back from the result list goes to the search form, not to the body.
                    showWebView(searchWebView);
                    return true;
                }
                return false;
            }
        });

        // On the search form, Back returns to the body, and Enter asks the page to run its search.
        // The page's runFireSearch is expected to call fireSearchCallbackHandler.
        searchWebView.setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent)
            {
                if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_DOWN)
                {
                    showWebView(bodyWebView);
                    return true;
                }
                else if (keyCode == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_DOWN)
                {
                    // loadUrl has to run on the UI thread, so the call is wrapped in a Runnable
                    // and posted to the view.
                    class FireSearchRun implements Runnable
                    {
                        WebView targetWebview = null;

                        FireSearchRun(WebView webview) {
                            targetWebview = webview;
                        }

                        @Override
                        public void run() {
                            targetWebview.loadUrl("javascript:runFireSearch()");
                        }
                    }

                    // Runnable 을 이용해서 UI Thread 에 접근하여 작업한다.
                    searchWebView.post(new FireSearchRun(searchWebView));
                    return true;
                }
                return false;
            }
        });

        bodyWebView.setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent)
            {
                // Back on the body view asks the page first. A reply of 1 through
                // JsObject.callBackCheckBackButton opens the exit confirmation dialog.
                if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_DOWN)
                {
                    class CheckBackButton implements  Runnable
                    {
                        @Override
                        public void run() {
                            bodyWebView.loadUrl("javascript:checkBackButton()");
                        }
                    }
                    bodyWebView.post(new CheckBackButton());
                    return true;
                }
                return false;
            }
        });

        //인트로를 열어야 할 경우.
        if(userDatabase.getIntroManual() == UserDatabase.INTRO_MANUAL_ON) {

            // true replaces #active# with "active" in the manual template.
            // noOpenAtIntroCallbackHandler later switches the intro flag off so this start-up
            // branch is skipped.
            loadManualWebView(true);
            showWebView(manualWebView);
        }
    }

    /**
     * 포즈 일때.
     */
    @Override
    public void onPause()
    {

        // The reading position is written on every pause, so it survives the activity being killed
        // afterwards.
        super.onPause();

        //마지막 위치 저장 및 DB업데이트.
        saveUserDBCurrentPageInfo();
    }

    /**
     * 컨티뉴 일때.
     */
    @Override
    public void onResume()
    {

        // Three seconds after each resume, the body, list and search pages are asked to hide their
        // toast messages.
        super.onResume();

        if(bodyWebView != null) {

            // The Handler is created here without an explicit Looper, so it posts to the thread
            // running onResume; the WebView call is then posted again to the view.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    bodyWebView.post(new HideAllToastRun(bodyWebView));
                }
            }, 3 * 1000);
        }
        if(wiredWebView != null) {

            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    wiredWebView.post(new HideAllToastRun(wiredWebView));
                }
            }, 3 * 1000);
        }
        if(searchWebView != null) {

            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    searchWebView.post(new HideAllToastRun(searchWebView));
                }
            }, 3 * 1000);
        }
    }

    /**
     * 정지 일때.
     */
    @Override
    public void onStop()
    {

        // The recorder and player are released when the activity stops. The next record or play
        // call then has to create new instances.
        super.onStop();
        // The recorder is released without calling stop().
        if (mRecorder != null) {

            mRecorder.release();
            mRecorder = null;
        }

        if (mPlayer != null) {

            mPlayer.release();
            mPlayer = null;
        }
    }

    /**
     * 해제 일때.
     */
    @Override
    public void onDestroy()
    {

        super.onDestroy();

        // The TTS engine is shut down only on destroy; onInit and the speech callbacks are tied to
        // this instance.
        if (myTTS != null) {

            myTTS.shutdown();
            myTTS = null;
        }
    }

    /**
     * DB정보 업데이트.
     */
    public void saveUserDBCurrentPageInfo()
    {
        // The reading type is read from userDatabase rather than from the readingType field. In
        // page mode the page number is saved; in any other mode the scroll offset is saved.
        if(userDatabase.getReadingType() == userDatabase.READING_TYPE_PAGE){

            userDatabase.setLastBookChapterVersePage(getCurrentBookName(), getCurrentChapter(), getLastpage());
        }else{

            userDatabase.setLastBookChapterVerseScroll(getCurrentBookName(), getCurrentChapter(), getLastscroll());
        }
    }

    /**
     * Shows a non-cancelable dialog titled as an app exit. Its positive button finishes the
     * activity and its negative button only closes the dialog.
     */
    public void alertAndDestroy(String parmsg)
    {

        AlertDialog.Builder alert_confirm = new AlertDialog.Builder(BodyActivity.this);
        alert_confirm.setTitle("한글킹제임스성경 종료");
        // setCancelable(false) stops Back or an outside tap from closing the dialog, so the user
        // must pick one of the two buttons.
        alert_confirm.setMessage(parmsg).setCancelable(false).setPositiveButton("확인",
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {

                        finish();//액티비티를 종료한다.
                    }
                }).setNegativeButton("취소",
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {

                        dialog.cancel();
                    }
                });
        AlertDialog alert = alert_confirm.create();
        alert.show();
    }

    /**
     * 파일로부터 스트링을 읽어오는 메소드.
     */
    protected String loadStringFromFile(InputStream fis)
    {
        // Reads the whole stream as characters in 4096-char chunks and returns the text read so
        // far even if reading fails. The stream is closed here, so callers must not reuse it.
        StringBuffer templateHtml = new StringBuffer();
        char[] charBuff = new char[4096];

        try {
            // InputStreamReader without a charset decodes with the platform default charset.
            InputStreamReader reader = new InputStreamReader(fis);
            int charRead;
            while ((charRead = reader.read(charBuff)) != -1){

                templateHtml.append(charBuff, 0, charRead);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        // The stream is closed after reading whether or not the read loop threw.
        if(fis != null){

            try {
                fis.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return templateHtml.toString();
    }

    /**
     * 템플릿 html파일 읽어 낸다.
     */
    protected void loadTemplateFile()
    {
        // Loads both body templates; a failed open leaves the matching field at "".
        AssetManager mgr = getResources().getAssets();

        try {
            InputStream fis_new = mgr.open("bible_html/index.html");
            setTemplateHtml_page(loadStringFromFile(fis_new));
        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            InputStream fis_new = mgr.open("bible_html/index_scroll.html");
            setTemplateHtml_scroll(loadStringFromFile(fis_new));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /*
     * 챕터 이동 함수들.
    */
    public void goToChapter(Integer readingType, String bookName, Integer chapter, Integer pageset)
    {
        // These overloads fill in defaults (scrollset 0, default_verse 0, recording off) and end
        // in the seven-argument form.
        goToChapter(readingType, bookName, chapter, pageset, 0);
    }

    public void goToChapter(Integer readingType, String bookName, Integer chapter, Integer pageset, Integer scrollset)
    {
        goToChapter(readingType, bookName, chapter, pageset, scrollset, 0);
    }

    public void goToChapter(Integer readingType, String bookName, Integer chapter, Integer pageset, Integer scrollset, Integer default_verse)
    {
        goToChapter(readingType, bookName, chapter, pageset, scrollset, default_verse, false);
    }

    /**
     * Renders one chapter into bodyWebView. It picks the page or scroll template, fills its
     * placeholders with the verse lines, heading, colours, settings and the chapter's marks as
     * JavaScript statements, caches the HTML, and posts the load. The current and dragging
     * positions are both set to the target, so a later drag starts from the chapter now shown.
     */
    public void goToChapter(Integer readingType, String bookName, Integer chapter, Integer pageset, Integer scrollset, Integer default_verse, Boolean is_recording)
    {
        setLoadedSite(false);
        setCurrentBookName(bookName);
        setCurrentChapter(chapter);
        setDraggingBookName(bookName);
        setDraggingChpater(chapter);

        String temp_html = "";
        // Only READING_TYPE_SCROLL selects the scroll template; any other reading type uses the
        // page template.
        if(readingType.equals(UserDatabase.READING_TYPE_SCROLL)){

            temp_html = getTemplateHtml_scroll();
        }else{

            temp_html = getTemplateHtml_page();
        }

        // Chapter labels get a suffix: 편 for the Psalms name and 장 otherwise. For example, chapter
        // 23 in Psalms becomes "23편".
        String chapterName = chapter + "";
        String psalms_book = "";
        String psalms_st = "";
        Boolean is_psalm119 = false;
        if(bookName.equals("시 편")){

            chapterName += "편";

            // Chapters 1, 42, 73, 90 and 107 carry a book-division heading. Chapter 119 instead
            // turns on the extra lines that verseArrayToHtm adds from queryPsalm119HebrewWord.
            switch (chapter)
            {
                case 1:
                    psalms_book = "제1권<br>";
                    break;
                case 42:
                    psalms_book = "제2권<br>";
                    break;
                case 73:
                    psalms_book = "제3권<br>";
                    break;
                case 90:
                    psalms_book = "제4권<br>";
                    break;
                case 107:
                    psalms_book = "제5권<br>";
                    break;
                case 119:
                    is_psalm119 = true;
                    break;

            }

            // A Psalms chapter with a stored subtitle gets it as a gothic span under the heading;
            // with no subtitle the placeholder becomes "".
            String psalmST = queryPsalmSubTitle(chapter);
            if(psalmST.length() > 0){

                psalms_st = "<br><span class='gothic_word'>" + psalmST + "</span>";
            }
        }else{

            chapterName += "장";
        }

        // loadVerses also refills verseWords with the untagged text, which copying relies on.
        ArrayList<String> lineArr = loadVerses(bookName, chapter);
        String insert_lines = verseArrayToHtm(lineArr, is_psalm119);
        // replaceAll treats $ and \ in the replacement text as group references and escapes, so
        // the inserted text has to be free of them to come through unchanged.
        temp_html = temp_html.replaceAll("#insert_lines#", insert_lines);
        temp_html = temp_html.replaceAll("#insert_bookname_and_chapter#", bookName + " " + chapterName);
        temp_html = temp_html.replaceAll("#psalms_book#", psalms_book);
        temp_html = temp_html.replaceAll("#psalms_st#", psalms_st);

        // The first chapter of Genesis and the last chapter of Revelation tell the page there is
        // no previous or no next chapter. Every other chapter allows both directions.
        if(bookName.equals("창세기") && chapter.equals(1)){
            // 다음만
            temp_html = temp_html.replaceAll("#noback#", "true");
            temp_html = temp_html.replaceAll("#nonext#", "false");
        }else if(bookName.equals("요한계시록") && chapter.equals(22)){
            // 이전만

            temp_html = temp_html.replaceAll("#noback#", "false");
            temp_html = temp_html.replaceAll("#nonext#", "true");
        }else{
            // 둘 다

            temp_html = temp_html.replaceAll("#noback#", "false");
            temp_html = temp_html.replaceAll("#nonext#", "false");
        }


        // pageset and scrollset tell the page where to open: 0 from most callers, the saved page
        // or offset at start-up, and -1 from a "pagebase" previous-chapter request.
        temp_html = temp_html.replaceAll("#p-text-size#", getFontsizecss_postfix());
        temp_html = temp_html.replaceAll("#pageset#", pageset + "");
        temp_html = temp_html.replaceAll("#scrollset#", scrollset + "");

        // Default colours are dark text on a white page. When blackAndWhite is false, all five
        // colours are swapped for the dark scheme.
        String verse_color = "black";
        String page_color = "white";
        String active_p_color = "#e5e5e5";
        String gesture_text_color = "white";
        String gesture_bg_color = "#000000";
        if(!getBlackAndWhite()){

            verse_color = "white";
            page_color = "black";
            active_p_color = "#404040";
            gesture_text_color = "white";
            gesture_bg_color = "#607d8b";
        }
        temp_html = temp_html.replaceAll("#verse_color#", verse_color);
        temp_html = temp_html.replaceAll("#page_color#", page_color);
        temp_html = temp_html.replaceAll("#active_p_color#", active_p_color);
        temp_html = temp_html.replaceAll("#gesture_text_color#", gesture_text_color);
        temp_html = temp_html.replaceAll("#gesture_bg_color#", gesture_bg_color);
        // The book number goes into the page for its callbacks. An unknown name gives 0.
        temp_html = temp_html.replaceAll("#g_booknum#", queryBookNumber(bookName) + "");
        temp_html = temp_html.replaceAll("#g_chapter#", chapter + "");
        temp_html = temp_html.replaceAll("#dragging#", getDraggingSensitive() + "");


        // Only one of the two book index controls is marked active and checked.
        if(getBookIndexingType() == UserDatabase.INDEXING_TYPE_SELECTBOX){
            temp_html = temp_html.replaceAll("#idxtype_select#", "active");
            temp_html = temp_html.replaceAll("#idxtype_btn#", "");
            temp_html = temp_html.replaceAll("#idxtype_select_checked#", "checked");
            temp_html = temp_html.replaceAll("#idxtype_btn_checked#", "");
        }else if(getBookIndexingType() == UserDatabase.INDEXING_TYPE_BUTTON){
            temp_html = temp_html.replaceAll("#idxtype_select#", "");
            temp_html = temp_html.replaceAll("#idxtype_btn#", "active");
            temp_html = temp_html.replaceAll("#idxtype_select_checked#", "");
            temp_html = temp_html.replaceAll("#idxtype_btn_checked#", "checked");
        }

        // Each mark list becomes push statements on page arrays, with each element written as-is
        // as the argument. For example, location marks [3, 7] become
        // fast_l_icon_lines.push(3);fast_l_icon_lines.push(7);.
        ArrayList LocationArr = userDatabase.getVersesLocationMarks(bookName, chapter);
        ArrayList MemoArr = userDatabase.getVersesOnMemo(bookName, chapter);
        ArrayList HighlightArr = userDatabase.getVersesHighlighted(bookName, chapter);

        int temp_count = LocationArr.size();
        String options = "";
        for(int i = 0; i < temp_count; i++){

            options += "fast_l_icon_lines.push(" + LocationArr.get(i) +");";
        }
        temp_count = MemoArr.size();
        for(int i = 0; i < temp_count; i++){

            options += "fast_m_icon_lines.push(" + MemoArr.get(i) +");";
        }
        temp_count = HighlightArr.size();
        for(int i = 0; i < temp_count; i++){

            options += "fast_h_lines.push(" + HighlightArr.get(i) +");";
        }

        temp_html = temp_html.replaceAll("#chapteroptions#", options);
        // default_verse is the verse the page should focus on; 0 comes from the overloads that do
        // not name one.
        temp_html = temp_html.replaceAll("#default_verse#", default_verse + "");

        // Recording mode is passed to the page as 1 or 0; the playback chain re-renders with it
        // set to 1.
        if(is_recording){

            temp_html = temp_html.replaceAll("#recordingMode#", "1");
        }else{

            temp_html = temp_html.replaceAll("#recordingMode#", "0");
        }
        // The HTML goes into a field that the posted Runnable reads when it runs. If a second
        // render happens before the post runs, both loads show the newer page.
        setTemplateHtml_cache(temp_html);

        class GoToChapterRun implements Runnable
        {

            @Override
            public void run() {

                // HTML로 출력.
                bodyWebView.loadDataWithBaseURL("file:///android_asset/bible_html/", getTemplateHtml_cache(), "text/html", "utf-8", null);
                // The base URL points at the asset folder, so relative script, style and image
                // paths in the template resolve to bundled files.
                bodyWebView.invalidate();
            }
        }
        bodyWebView.post(new GoToChapterRun());
    }

    private void loadSearchWebView()
    {
        AssetManager mgr = getResources().getAssets();

        try {
            InputStream fis_new = mgr.open("bible_html/search.html");
            String loadedStr = loadStringFromFile(fis_new);

            // The search form only needs the font size suffix filled in.
            String tempLine = loadedStr.replaceAll("#p-text-size#", getFontsizecss_postfix());
            setSearchTemplateHtml_cache(tempLine);

            class LoadSearchRun implements Runnable
            {
                @Override
                public void run()
                {

                    // HTML로 출력.
                    searchWebView.loadDataWithBaseURL("file:///android_asset/bible_html/", getSearchTemplateHtml_cache(), "text/html", "utf-8", null);
                }
            }
            searchWebView.post(new LoadSearchRun());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the search result page for the current pagination block. The view's width picks how
     * many rows go on a page (perPage) and how many pages go in a block (paginationStep).
     * shift_reverse_task true marks the block's first page as active, as after a new search or
     * moving forward; false marks the block's last button, as after moving back.
     */
    private void SearchResultRefresh(boolean shift_reverse_task)
    {
        int perPage = 5, paginationStep = 5;
        int windowWidth = webwindowwidth;
        // Without a reported width the result view's own width is used, which can be 0 before
        // layout and then selects the narrow layout.
        if(windowWidth == 0){

            windowWidth = searchResultWebView.getWidth();
        }

        // Narrow views get 5 rows per page and 5 pages per block; 640 or wider gets 15 rows and 10
        // pages.
        if(windowWidth < 640){

            perPage = 5;
            paginationStep = 5;
        }else{

            perPage = 15;
            paginationStep = 10;
        }

        // Rounds up. For example, 160 rows at 15 per page give 10 full pages plus one page of 10
        // rows, so totalPageCount is 11.
        int totalPageCount = searchResultArr.size() / perPage;
        if((searchResultArr.size() % perPage) != 0){

            totalPageCount++;
        }

        // Index range of rows in this block. With 15 rows and 10 pages per block, pagination_index
        // 1 covers rows 150 to 299; with 160 rows, the loop stops at row 160 and builds one page.
        int startable = pagination_index * perPage * paginationStep;
        int endable = startable + (perPage * paginationStep);

        int itemCount = 0;
        int pageValue = 0;
        int partPage = 0;
        String pageIndexedStr = "";
        //페이지단위로 들어가는 루프.
        for(int i = startable; i < endable; i++){

            // Running out of rows closes the page div left open by the last partial page and ends
            // the block early.
            if(i >= searchResultArr.size()){

                pageIndexedStr += "</div>";
                break;
            }

            // partPage is the row's slot within its page. Slot 0 opens a new page div numbered
            // from 1 within this block.
            partPage = itemCount % perPage;
            if(partPage == 0){

                pageIndexedStr +=  "<div id='page" + (++pageValue) + "' class='row'>";
            }

            ArrayList<String> resultElement = searchResultArr.get(i);
            String innerStr = "<div class='col s12'";

                // Data attributes carry book name, chapter and verse so the result page can call
                // moveToVerseCallbackHandler when a row is tapped.
                innerStr += " data-bbname='" + resultElement.get(1) + "'"; //book name
                innerStr += " data-chap='" + resultElement.get(2) + "'"; //chapter
                innerStr += " data-ver='" + resultElement.get(3) + "'>"; //verse

                innerStr += "<h6>" + resultElement.get(1) + " " + resultElement.get(2) + ":" + resultElement.get(3) + "</h6>";

                innerStr +="<p class='normal_word'>" + resultElement.get(0) + "</p></div>";
            pageIndexedStr += innerStr;

            // The last slot of a full page closes its div. A partial last page is closed by the
            // end-of-rows branch above.
            if(partPage == perPage - 1){

                pageIndexedStr +=  "</div>";
            }
            itemCount++;
        }

        // One button per page built in this block. Labels count globally (block * step + i + 1),
        // while data-lnk stays local, from 1 to pageValue.
        String pagination_btns = "";
        //페이지네이션 버튼들 loop.
        for(int i = 0; i < pageValue; i++){

            // When going back, only the slot equal to paginationStep - 1 is marked active, which
            // is the last button of a full block.
            if((shift_reverse_task == true && i == 0) || (shift_reverse_task == false && i == paginationStep - 1)){

                pagination_btns += "<li class='active'><a data-lnk='" + (i + 1) + "' href='#!'>" + ((pagination_index * paginationStep) + i + 1) + "</a></li>";
            }else{

                pagination_btns += "<li class='waves-effect'><a data-lnk='" + (i + 1) + "' href='#!'>" + ((pagination_index * paginationStep) + i + 1) + "</a></li>";
            }
        }



        AssetManager mgr = getResources().getAssets();

        try {

            InputStream fis_new = mgr.open("bible_html/search_result.html");
            String loadedStr = loadStringFromFile(fis_new);

            String tempLine = loadedStr.replaceAll("#pagebody#", pageIndexedStr);
            tempLine = tempLine.replaceAll("#pagination_btns#", pagination_btns);

            // The start page given to the page script matches the active button: 1 going forward,
            // paginationStep going back.
            if(shift_reverse_task){

                tempLine = tempLine.replaceAll("#start_page#", "1");
            }else{

                tempLine = tempLine.replaceAll("#start_page#", paginationStep + "");
            }

            // The back arrow is disabled on the first block.
            if(pagination_index == 0){
                tempLine = tempLine.replaceAll("#backward_disable#", "disabled");
            }else{
                tempLine = tempLine.replaceAll("#backward_disable#", "waves-effect");
            }

            // Number of blocks, rounded up. For example, 11 pages in blocks of 10 give 2 blocks,
            // so the forward arrow is enabled only while pagination_index is 0.
            int maxPagelimit = totalPageCount / paginationStep;
            if((totalPageCount % paginationStep) > 0){
                maxPagelimit += 1;
            }
            if(pagination_index < maxPagelimit - 1){
                tempLine = tempLine.replaceAll("#forward_disable#", "waves-effect");
            }else{
                tempLine = tempLine.replaceAll("#forward_disable#", "disabled");
            }

            // The same 640 threshold switches the result page to two columns.
            if(!(windowWidth < 640)){

                tempLine = tempLine.replaceAll("#double-col#", "double-col");
            }else{

                tempLine = tempLine.replaceAll("#double-col#", "");
            }
            tempLine = tempLine.replaceAll("#p-text-size#", getFontsizecss_postfix());
            setSearchResultTemplateHtml_cache(tempLine);

            class LoadSearchResultRun implements Runnable
            {
                @Override
                public void run()
                {

                    // HTML로 출력.
                    searchResultWebView.loadDataWithBaseURL("file:///android_asset/bible_html/", getSearchResultTemplateHtml_cache(), "text/html", "utf-8", null);
                }
            }
            searchResultWebView.post(new LoadSearchResultRun());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Builds the list page for one wired type and stores that type in wired_type first, so the
     * page's later search, remove and memo callbacks act on the same table. The icon and title
     * differ per type.
     */
    private void loadWiredWebView(int wiredType)
    {
        setWired_type(wiredType);
        AssetManager mgr = getResources().getAssets();

        try {
            String wired_icon = "ic_location.png";
            String wired_title = "위치마킹 모두보기";
            InputStream fis_new = mgr.open("bible_html/wired_view.html");
            String loadedStr = loadStringFromFile(fis_new);

            if(wiredType == WIRED_LOCATIONS){

                wired_icon = "ic_location.png";
                wired_title = "위치마킹 모두보기";
                loadedStr = loadedStr.replaceAll("#wired-icon#", wired_icon);
                loadedStr = loadedStr.replaceAll("#wired-title#", wired_title);
            }else if(wiredType == WIRED_HIGHLIGHTS) {

                wired_icon = "ic_highlight.png";
                wired_title = "하이라이트 모두보기";
                loadedStr = loadedStr.replaceAll("#wired-icon#", wired_icon);
                loadedStr = loadedStr.replaceAll("#wired-title#", wired_title);
            }else if(wiredType == WIRED_MEMOS) {

                wired_icon = "ic_memo.png";
                wired_title = "메모 모두보기";
                loadedStr = loadedStr.replaceAll("#wired-icon#", wired_icon);
                loadedStr = loadedStr.replaceAll("#wired-title#", wired_title);
            }

            loadedStr = loadedStr.replaceAll("#p-text-size#", getFontsizecss_postfix());
            // Uses the same cache field as loadManualWebView. The posted Runnable reads whatever
            // that field holds when it runs.
            setManualTemplateHtml_cache(loadedStr);

            class LoadWiredRun implements Runnable
            {
                @Override
                public void run()
                {

                    // HTML로 출력.
                    wiredWebView.loadDataWithBaseURL("file:///android_asset/bible_html/", getManualTemplateHtml_cache(), "text/html", "utf-8", null);
                }
            }
            // Posted to wiredWebView before the caller's showWebView posts to the same view, so
            // the page is loaded before it is made visible.
            wiredWebView.post(new LoadWiredRun());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Loads the usage manual. isPopup fills #active# with "active" for the start-up intro and with
     * "" when the user opens it from the menu.
     */
    private void loadManualWebView(boolean isPopup)
    {
        AssetManager mgr = getResources().getAssets();

        try {
            InputStream fis_new = mgr.open("bible_html/manual2.html");
            String loadedStr = loadStringFromFile(fis_new);

            if(isPopup){

                loadedStr = loadedStr.replaceAll("#active#", "active");
            }else{

                loadedStr = loadedStr.replaceAll("#active#", "");
            }
            loadedStr = loadedStr.replaceAll("#p-text-size#", getFontsizecss_postfix());
            setManualTemplateHtml_cache(loadedStr);

            class LoadManualRun implements Runnable
            {
                @Override
                public void run()
                {

                    // HTML로 출력.
                    manualWebView.loadDataWithBaseURL("file:///android_asset/bible_html/", getManualTemplateHtml_cache(), "text/html", "utf-8", null);
                }
            }
            manualWebView.post(new LoadManualRun());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Loads bible_html/<fileName>.html into the introduction view, using two columns when the
     * width is 640 or more.
     */
    private void loadIntroductionWebView(String fileName)
    {
        // Width comes from webwindowwidth, or from the result view when nothing has been reported
        // yet, not from the introduction view itself.
        int windowWidth = webwindowwidth;
        if(windowWidth == 0){

            windowWidth = searchResultWebView.getWidth();
        }

        Boolean is_double_col = true;
        if(windowWidth < 640){

            is_double_col = false;
        }else{

            is_double_col = true;
        }

        AssetManager mgr = getResources().getAssets();

        try {

            InputStream fis_new = mgr.open("bible_html/" + fileName + ".html");
            String loadedStr = loadStringFromFile(fis_new);

            if(is_double_col){

                loadedStr = loadedStr.replaceAll("#double-col#", "double-col");
            }else{

                loadedStr = loadedStr.replaceAll("#double-col#", "");
            }
            loadedStr = loadedStr.replaceAll("#p-text-size#", getFontsizecss_postfix());
            setIntroductionTemplateHtml_cache(loadedStr);

            class LoadIntroductionRun implements Runnable
            {
                @Override
                public void run()
                {

                    // HTML로 출력.
                    introductionWebView.loadDataWithBaseURL("file:///android_asset/bible_html/", getIntroductionTemplateHtml_cache(), "text/html", "utf-8", null);
                }
            }
            introductionWebView.post(new LoadIntroductionRun());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void loadSearchResultWebView()
    {
        // The first load lays out page 1 of an empty result set as the first block going forward.
        SearchResultRefresh(true);
    }

    /**
     * Builds the settings form with its radio buttons preset from userDatabase. A stored value
     * that matches none of the constants leaves every radio in that group unchecked.
     */
    private void loadSettingWebView()
    {
        AssetManager mgr = getResources().getAssets();

        try {
            InputStream fis_new = mgr.open("bible_html/settings.html");
            String loadedStr = loadStringFromFile(fis_new);

            int reading_type = userDatabase.getReadingType();
            if(reading_type == UserDatabase.READING_TYPE_SCROLL){

                loadedStr = loadedStr.replaceAll("#rad-scroll#", "checked");
                loadedStr = loadedStr.replaceAll("#rad-page#", "");
            }else if(reading_type == UserDatabase.READING_TYPE_PAGE){

                loadedStr = loadedStr.replaceAll("#rad-scroll#", "");
                loadedStr = loadedStr.replaceAll("#rad-page#", "checked");
            }else{

                loadedStr = loadedStr.replaceAll("#rad-scroll#", "");
                loadedStr = loadedStr.replaceAll("#rad-page#", "");
            }
            // Book index setting: select box maps to #rad-drop# and button list maps to #rad-btn#.
            int booklist_type = userDatabase.getBookIndexingType();
            if(booklist_type == UserDatabase.INDEXING_TYPE_SELECTBOX){

                loadedStr = loadedStr.replaceAll("#rad-drop#", "checked");
                loadedStr = loadedStr.replaceAll("#rad-btn#", "");
            }else if(booklist_type == UserDatabase.INDEXING_TYPE_BUTTON){

                loadedStr = loadedStr.replaceAll("#rad-drop#", "");
                loadedStr = loadedStr.replaceAll("#rad-btn#", "checked");
            }else{

                loadedStr = loadedStr.replaceAll("#rad-drop#", "");
                loadedStr = loadedStr.replaceAll("#rad-btn#", "");
            }

            // Font size has three radios, and only the matching one receives "checked".
            int fontsize_type = userDatabase.getFontSizeType();
            if(fontsize_type == UserDatabase.FONT_SIZE_LARGE){

                loadedStr = loadedStr.replaceAll("#rad-large#", "checked");
                loadedStr = loadedStr.replaceAll("#rad-normal#", "");
                loadedStr = loadedStr.replaceAll("#rad-small#", "");
            }else if(fontsize_type == UserDatabase.FONT_SIZE_NORMAL){

                loadedStr = loadedStr.replaceAll("#rad-large#", "");
                loadedStr = loadedStr.replaceAll("#rad-normal#", "checked");
                loadedStr = loadedStr.replaceAll("#rad-small#", "");
            }else if(fontsize_type == UserDatabase.FONT_SIZE_SMALL){

                loadedStr = loadedStr.replaceAll("#rad-large#", "");
                loadedStr = loadedStr.replaceAll("#rad-normal#", "");
                loadedStr = loadedStr.replaceAll("#rad-small#", "checked");
            }else{

                loadedStr = loadedStr.replaceAll("#rad-large#", "");
                loadedStr = loadedStr.replaceAll("#rad-normal#", "");
                loadedStr = loadedStr.replaceAll("#rad-small#", "");
            }

            // The colour scheme setting fills two radios, one for each BLACK_WHITE value.
            int bw_type = userDatabase.getWhiteBlackType();
            if(bw_type == UserDatabase.BLACK_WHITE_TRUE){

                loadedStr = loadedStr.replaceAll("#rad-color-true#", "checked");
                loadedStr = loadedStr.replaceAll("#rad-color-false#", "");
            }else if(bw_type == UserDatabase.BLACK_WHITE_FALSE){

                loadedStr = loadedStr.replaceAll("#rad-color-true#", "");
                loadedStr = loadedStr.replaceAll("#rad-color-false#", "checked");
            }else{

                loadedStr = loadedStr.replaceAll("#rad-color-true#", "");
                loadedStr = loadedStr.replaceAll("#rad-color-false#", "");
            }

            // The drag value is shown as a number, read straight from userDatabase rather than
            // from the cached field.
            Integer swiping_value = userDatabase.getDragging();
            loadedStr = loadedStr.replaceAll("#dragging#", swiping_value + "");


            loadedStr = loadedStr.replaceAll("#p-text-size#", getFontsizecss_postfix());
            setSettingTemplateHtml_cache(loadedStr);

            class LoadSettingRun implements Runnable
            {
                @Override
                public void run()
                {

                    // HTML로 출력.
                    settingWebView.loadDataWithBaseURL("file:///android_asset/bible_html/", getSettingTemplateHtml_cache(), "text/html", "utf-8", null);
                }
            }
            settingWebView.post(new LoadSettingRun());
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    // 스트링에 속성을 적용.
    private String applyAttrToWords(String words, ArrayList<ArrayList<String>> attr_arrs)
    {
        // 같은 절 안에서 앞서 삽입한 태그 길이의 합 (char_index 보정용)
        int adding_index = 0;
        // Wraps styled words of one verse's text in span tags, using attribute rows sorted by
        // char_index. Each row inserts an opening tag at char_index plus the length of tags
        // already inserted, then a closing tag after word_length more characters. For example,
        // "abcdef" with a gothic row at index 2, length 3 becomes ab<span
        // class='gothic_word'>cde</span>f, and adding_index becomes 26 + 7 = 33.
        int prev_verse = 0;
        int verse = 0;
        int char_index = 0;
        int word_length = 0;
        String font_code = "";
        String adding_gothic = "";
        String reading_text = "";
        reading_text = words;

        int attr_containter_count = attr_arrs.size();
        // Rows are applied in order, so they must be sorted by char_index within each verse.
        // Otherwise the running offset would point past earlier insertions.
        for(int i = 0; i < attr_containter_count; i++){

            verse = Integer.parseInt(attr_arrs.get(i).get(0));
            char_index = Integer.parseInt(attr_arrs.get(i).get(1));
            word_length = Integer.parseInt(attr_arrs.get(i).get(2));
            font_code = attr_arrs.get(i).get(3);

            // Rows with verse 0 are skipped entirely.
            if(verse == 0){

                continue;
            }

            // A new verse starts from the original indexes again, because its text has no tags
            // yet.
            if(prev_verse != verse){

                adding_index = 0;
            }

            // For example, after the row above, a second row at original index 5 ("f") is inserted
            // at 5 + 33 = 38.
            int insert_index = char_index + adding_index;
            adding_gothic = "";
            // The four font codes each select one of the span openers. Any other code leaves the
            // opener empty, so only the closing tag is inserted.
            switch (font_code)
            {
                case "005CAB":
                    adding_gothic = small;
                    break;
                case "2D419A":
                    adding_gothic = small_italic;
                    break;
                case "00B26F":
                    adding_gothic = bold_gothic;
                    break;
                case "3EB54B":
                    adding_gothic = gothic;
                    break;
            }

            StringBuilder str = new StringBuilder(reading_text);
            str.insert(insert_index, adding_gothic);
            reading_text = str.toString();

            // The close position skips the opener just inserted plus the styled word's length.
            insert_index += adding_gothic.length() + word_length;

            str = new StringBuilder(reading_text);
            str.insert(insert_index, span_off);
            reading_text = str.toString();

            // The running offset grows by both inserted tags, so later char_index values from the
            // original text still land on the right characters.
            adding_index += adding_gothic.length() + span_off.length();

            prev_verse = verse;
        }
        return reading_text;
    }

    /**
     * Chapter-wide version: tags every verse of a chapter using attribute rows ordered by verse
     * and char_index, and returns the tagged text of each verse. Row i of words must hold verse i
     * + 1, because attribute rows are applied to reading_text.get(verse - 1). As a side effect it
     * refills verseWords with the untagged text that copyCallbackHandler uses.
     */
    private ArrayList<String> applyAttrToWords(ArrayList<ArrayList<String>> words, ArrayList<ArrayList<String>> attr_arrs)
    {
        // 같은 절 안에서 앞서 삽입한 태그 길이의 합 (char_index 보정용)
        int adding_index = 0;
        int prev_verse = 0;
        int verse = 0;
        Integer char_index = 0;
        Integer word_length = 0;
        String font_code = "";
        String adding_gothic = "";
        ArrayList<ArrayList<String>> reading_text = new ArrayList<ArrayList<String>>();

        // Tags are inserted into a copy, so words keeps the plain text that is later stored in
        // verseWords.
        for(int i = 0, count = words.size(); i < count; i++){

            reading_text.add(new ArrayList<String>());
            for(int j = 0, count_word = words.get(i).size(); j < count_word; j++){

                reading_text.get(i).add(words.get(i).get(j));
            }
        }

        int attr_containter_count = attr_arrs.size();
        // Same offset rules as the single-string form, except the text edited is the row of the
        // attribute's own verse.
        for(int i = 0; i < attr_containter_count; i++){

            verse = Integer.parseInt(attr_arrs.get(i).get(0));
            char_index = Integer.parseInt(attr_arrs.get(i).get(1));
            word_length = Integer.parseInt(attr_arrs.get(i).get(2));
            font_code = attr_arrs.get(i).get(3);

            if(verse == 0){

                continue;
            }
            if(prev_verse != verse){

                adding_index = 0;
            }

            int insert_index = char_index + adding_index;
            adding_gothic = "";

            switch (font_code)
            {
                case "005CAB":
                    adding_gothic = small;
                    break;
                case "2D419A":
                    adding_gothic = small_italic;
                    break;
                case "00B26F":
                    adding_gothic = bold_gothic;
                    break;
                case "3EB54B":
                    adding_gothic = gothic;
                    break;
            }

            // Verse numbers index the rows directly, so an attribute for verse 3 edits row 2.
            StringBuilder str = new StringBuilder(reading_text.get(verse - 1).get(0));
            str.insert(insert_index, adding_gothic);
            String inserted_text = str.toString();

            insert_index += adding_gothic.length() + word_length;

            str = new StringBuilder(inserted_text);
            str.insert(insert_index, span_off);

            adding_index += adding_gothic.length() + span_off.length();
            // The verse row is updated only after both tags are in place, so the next attribute of
            // the same verse sees the fully tagged text.
            reading_text.get(verse - 1).set(0, str.toString());

            prev_verse = verse;
        }

        int listSize = reading_text.size();
        // verseWords is cleared and rebuilt here on every chapter load, so it tracks only the
        // chapter most recently passed through loadVerses.
        verseWords.clear();
        String[] tempStrArr = new String[listSize];
        // Arrays.asList over a fresh array makes a list of listSize nulls, so set(i) works for
        // every index without any add calls.
        ArrayList<String> arrString = new ArrayList<String>(Arrays.asList(tempStrArr));
        for(int i = 0; i < listSize; i++){

            this.verseWords.add(words.get(i).get(0));
            arrString.set(i, reading_text.get(i).get(0));
        }

        return arrString;
    }

    /**
     * Turns verse strings into JavaScript statements that the template runs, one lines.push("...")
     * per verse. For Psalm 119 (is_repeat true) it first adds hbr119_lines pushes built from the
     * Hebrew word and sound columns.
     */
    private String verseArrayToHtm(ArrayList<String> verseArr, Boolean is_repeat)
    {
        String result = "";
        if(is_repeat == true){

            ArrayList<ArrayList<String>> resultArr = queryPsalm119HebrewWord();
            Integer resultCount = resultArr.size();

            for(int i = 0; i < resultCount; i++){

                // Columns 1 and 2 are hebrew_word and hebrew_sound; column 0, the verse number, is
                // not used here.
                result += "hbr119_lines.push(\"<span class='hbr_word'>" + resultArr.get(i).get(1) +"</span>&nbsp;<span class='gothic_word'>" + resultArr.get(i).get(2) +"</span>\");\n";
            }
        }

        int count_verse = verseArr.size();
        for(int i = 0; i < count_verse; i++){

            // Text is placed unescaped inside a double-quoted JavaScript string. That is why the
            // span markup uses single quotes, and the verse text itself must not contain double
            // quotes, backslashes or line breaks.
            result += "lines.push(\"" + verseArr.get(i) + "\");\n";
        }
        return result;
    }

    /**
     * Loads one chapter's verse texts and font attributes from the book's own tables and returns
     * the tagged verse strings. An unknown book name returns an empty list and leaves verseWords
     * unchanged.
     */
    private ArrayList<String> loadVerses(String bookName, Integer chapter)
    {
        ArrayList<String> result = new ArrayList<String>();

        String ssql = "SELECT table_name FROM tb_kor_bible_tb_name WHERE bible_name='" + escapeSqlLiteral(bookName) + "'";
        ArrayList<ArrayList<String>> resultArr = db.excuteQuery(ssql);

        if(resultArr.size() > 0){

            String table_name = resultArr.get(0).get(0);
            // The query has no ORDER BY, so the tagging step depends on the table returning verses
            // in verse order.
            ssql = "SELECT words FROM tb_kor_" + table_name + "_book WHERE chapter=" + chapter; // tb_kor_sn_book SELECT words FROM tb_kor_01_gn_book WHERE chapter=1
            ArrayList<ArrayList<String>> resultArr1 = db.excuteQuery(ssql);

            // Attribute rows are sorted by verse and char_index, as the chapter-wide
            // applyAttrToWords requires.
            ssql = "SELECT verse,char_index, word_length, font_code FROM tb_kor_" + table_name + "_font WHERE chapter=" + chapter + " ORDER BY verse, char_index"; // tb_kor_sn_book
            ArrayList<ArrayList<String>> resultArr2 = db.excuteQuery(ssql);

            result = applyAttrToWords(resultArr1, resultArr2);
        }
        return result;
    }

    /**
     * Returns every row of the Psalm 119 table as verse, hebrew_word, hebrew_sound, in table
     * order.
     */
    ArrayList<ArrayList<String>> queryPsalm119HebrewWord()
    {
        String ssql = "SELECT verse, hebrew_word, hebrew_sound FROM tb_kor_ver_psalm119_hb";
        ArrayList<ArrayList<String>> resultArr = db.excuteQuery(ssql);

        return resultArr;
    }

    public String queryPsalmSubTitle(Integer chapter)
    {
        String result = "";
        // Any failure is printed and yields "", so a missing subtitle table does not stop the
        // chapter render.
        try{

            String ssql = "SELECT psalm_title FROM tb_kor_ver_psalm_st WHERE chapter=" + chapter;
            ArrayList<ArrayList<String>> resultArr = db.excuteQuery(ssql);
            if(resultArr.size() > 0){

                result = resultArr.get(0).get(0);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Reverse of queryBookName: returns the 1-based bible_index of a name, or 0 when the name is
     * not found.
     */
    public Integer queryBookNumber(String bookName)
    {
        Integer result = 0;

        String ssql = "SELECT bible_index FROM tb_bible_name_index WHERE kor_bible_name='" + escapeSqlLiteral(bookName) + "'";
        ArrayList<ArrayList<String>> resultArr = db.excuteQuery(ssql);

        if(resultArr.size() > 0){

            result = Integer.parseInt(resultArr.get(0).get(0));
        }
        return result;
    }

    /**
    // 설정 관련 체인지 메소드
    */
    public void refreshBookIndexingType()
    {
        // These refresh methods copy stored settings from userDatabase into the cached fields that
        // goToChapter and the loaders read. They must run before a re-render for a setting change
        // to show.
        setBookIndexingType(userDatabase.getBookIndexingType());
    }

    public void refreshReadingType()
    {
        setReadingType(userDatabase.getReadingType());
    }

    public void refreshDraggingSensitive()
    {
        setDraggingSensitive(userDatabase.getDragging());
    }

    /**
     * Only BLACK_WHITE_TRUE selects the light scheme; any other stored value selects the dark one.
     */
    public void refreshBlackAndWhite()
    {
        if(userDatabase.getWhiteBlackType() == UserDatabase.BLACK_WHITE_TRUE){
            changeBlackAndWhite(true);
        }else{
            changeBlackAndWhite(false);
        }
    }

    public void changeBlackAndWhite(Boolean isBlack)
    {
        setBlackAndWhite(isBlack);
    }

    /**
     * Maps the stored font size to the suffix used in #p-text-size#. Unrecognised values fall back
     * to "n", the same as normal size.
     */
    public void refreshFontSize()
    {
        int font_size = userDatabase.getFontSizeType();
        if(font_size == UserDatabase.FONT_SIZE_NORMAL){
            setFontsizecss_postfix("n");
        }
        else if(font_size == UserDatabase.FONT_SIZE_SMALL){
            setFontsizecss_postfix("s");
        }
        else if(font_size == UserDatabase.FONT_SIZE_LARGE){
            setFontsizecss_postfix("l");
        }
        else{
            setFontsizecss_postfix("n");
        }
    }

    public WebView getBodyWebView() {
        return bodyWebView;
    }

    public void setBodyWebView(WebView bodyWebView) {
        this.bodyWebView = bodyWebView;
    }

    public String getTemplateHtml_page() {
        return templateHtml_page;
    }

    public void setTemplateHtml_page(String templateHtml_page) {
        this.templateHtml_page = templateHtml_page;
    }

    public String getTemplateHtml_scroll() {
        return templateHtml_scroll;
    }

    public void setTemplateHtml_scroll(String templateHtml_scroll) {
        this.templateHtml_scroll = templateHtml_scroll;
    }

    public Integer getReadingType() {
        return readingType;
    }

    public void setReadingType(Integer readingType) {
        this.readingType = readingType;
    }

    public Integer getDraggingSensitive() {
        return draggingSensitive;
    }

    public void setDraggingSensitive(Integer draggingSensitive) {
        this.draggingSensitive = draggingSensitive;
    }

    public String getFontsizecss_postfix() {
        return fontsizecss_postfix;
    }

    public void setFontsizecss_postfix(String fontsizecss_postfix) {
        this.fontsizecss_postfix = fontsizecss_postfix;
    }

    public Boolean getBlackAndWhite() {
        return blackAndWhite;
    }

    public void setBlackAndWhite(Boolean blackAndWhite) {
        this.blackAndWhite = blackAndWhite;
    }

    public Integer getBookIndexingType() {
        return bookIndexingType;
    }

    public void setBookIndexingType(Integer bookIndexingType) {
        this.bookIndexingType = bookIndexingType;
    }

    public String getCurrentBookName() {
        return currentBookName;
    }

    public void setCurrentBookName(String currentBookName) {
        this.currentBookName = currentBookName;
    }

    public Integer getCurrentChapter() {
        return currentChapter;
    }

    public void setCurrentChapter(Integer currentChapter) {
        this.currentChapter = currentChapter;
    }

    public Integer getLastpage() {
        return lastpage;
    }

    public void setLastpage(Integer lastpage) {
        this.lastpage = lastpage;
    }

    public Integer getLastscroll() {
        return lastscroll;
    }

    public void setLastscroll(Integer lastscroll) {
        this.lastscroll = lastscroll;
    }

    public String getDraggingBookName() {
        return draggingBookName;
    }

    public void setDraggingBookName(String draggingBookName) {
        this.draggingBookName = draggingBookName;
    }

    public Integer getDraggingChpater() {
        return draggingChpater;
    }

    public void setDraggingChpater(Integer draggingChpater) {
        this.draggingChpater = draggingChpater;
    }

    /**
    // 자바스크립트 명령을 안드로이드(네이티브)로 옮겨주는 매개체 클래스 (본문 페이지)
    */
    class JsObject
    {
        /**
         * JsObject is the body page's bridge. Its methods are called from page script on the
         * WebView's JavaScript thread, so WebView work is posted back to the UI thread. The search
         * and manual bridges write the same width field, and the last report wins.
         */
        @JavascriptInterface
        public void notifyWindowWidth(int width)
        {
            webwindowwidth = width;
        }
        /**
         * Records the page's reported position: a page number in page mode, otherwise a scroll
         * offset. onPause saves it.
         */
        @JavascriptInterface
        public void changeScrollOrPageCallbackHandler(int pos)
        {

            //화면에 보여저야 할 연변수 출력. ex) swipe or 페이지 / 페이지 넘버 or 좌표.
            if(getReadingType() == UserDatabase.READING_TYPE_PAGE){

                lastpage = pos;
            }else{

                lastscroll = pos;
            }
        }
        /**
         * Called when a drag gesture ends. If the drag came back to the chapter already shown,
         * only the gesture overlay is closed; otherwise the dragged-to chapter is rendered from
         * its start.
         */
        @JavascriptInterface
        public void dragEndCall()
        {
            // The chapter comparison treats two nulls as equal and uses equals for Integers, so
            // boxed values from different sources still compare by value.
            if(getCurrentBookName().equals(getDraggingBookName())
                    && (getCurrentChapter() == null ? getDraggingChpater() == null : getCurrentChapter().equals(getDraggingChpater()))){

                class closeGestureRectCallRun implements Runnable
                {
                    @Override
                    public void run()
                    {
                        bodyWebView.loadUrl("javascript:closeGestureAction()");
                    }
                }
                bodyWebView.post(new closeGestureRectCallRun());
            }else{

                goToChapter(getReadingType(), getDraggingBookName(), getDraggingChpater(), 0);
            }
        }

        /**
         * Each drag step moves the dragging target one chapter in the sign of dir, starting from
         * the dragging position rather than the current chapter. For example, two forward steps
         * from chapter 5 give 6 and then 7 before the drag ends. The page's draggingAction is told
         * the new target.
         */
        @JavascriptInterface
        public void draggingCall(int dir)
        {
            class draggingCallRun implements Runnable
            {
                int type = 0;

                draggingCallRun(int _type){

                    type = _type;
                }

                @Override
                public void run()
                {
                    String dragingBookName = getDraggingBookName();
                    // Unboxes the dragging chapter; the field starts at 0 and is set by
                    // goToChapter and initSwipDragEventCallbackHandler.
                    int dragingChapter = getDraggingChpater();

                    // Dragging back from Genesis 1 or forward from Revelation 22 does nothing, and
                    // the target stays put.
                    if((type < 0) && (dragingBookName.equals("창세기") && dragingChapter == 1)){

                    }else if((type > 0) && (dragingBookName.equals("요한계시록") && dragingChapter == 22)){

                    }else if(type < 0){

                        // Crossing a book boundary works the same way as chapter navigation. For
                        // example, backward from chapter 1 gives the previous book's last chapter.
                        String bookName = getPrevBookName(dragingChapter, dragingBookName);
                        Integer chapter = getPrevChapter(dragingChapter, dragingBookName);

                        bodyWebView.loadUrl("javascript:draggingAction('" + bookName + "', " + chapter + ")");
                        // The target is stored only after the page has been told, and it becomes
                        // the starting point of the next step.
                        setDraggingBookName(bookName);
                        setDraggingChpater(chapter);
                    }else if(type > 0){

                        String bookName = getNextBookName(dragingChapter, dragingBookName);
                        Integer chapter = getNextChapter(dragingChapter, dragingBookName);

                        bodyWebView.loadUrl("javascript:draggingAction('" + bookName + "', " + chapter + ")");
                        setDraggingBookName(bookName);
                        setDraggingChpater(chapter);
                    }
                }
            }
            bodyWebView.post(new draggingCallRun(dir));
        }

        /**
         * 스와이프 핸들링 콜백 함수.
         */
        @JavascriptInterface
        public void swipeCall(int dir)
        {
            // Like draggingCall, but relative to the current chapter. It only tells the page the
            // neighbouring chapter through swipeAction and changes no state here.
            class SwipeCallRun implements Runnable
            {
                int type = 0;

                SwipeCallRun(int _type){

                    type = _type;
                }

                @Override
                public void run()
                {

                    // The same boundaries apply: no swipe back from Genesis 1 and no swipe forward
                    // from Revelation 22.
                    if((type < 0) && (getCurrentBookName().equals("창세기") && getCurrentChapter() == 1)){

                    }else if((type > 0) && (getCurrentBookName().equals("요한계시록") && getCurrentChapter() == 22)){

                    }else if(type < 0){

                        String bookName = getPrevBookName();
                        Integer chapter = getPrevChapter();

                        bodyWebView.loadUrl("javascript:swipeAction('" + bookName + "', " + chapter + ")");
                    }else if(type > 0){

                        String bookName = getNextBookName();
                        Integer chapter = getNextChapter();

                        bodyWebView.loadUrl("javascript:swipeAction('" + bookName + "', " + chapter + ")");
                    }
                }
            }
            bodyWebView.post(new SwipeCallRun(dir));
        }

        /**
         * 이전 장 선택 콜백 함수.
         */
        @JavascriptInterface
        public void prevChapterCallbackHandler(String msg)
        {
            // A "pagebase" request passes -1 as the page setting instead of 0; any other message
            // opens the previous chapter with 0.
            if(msg.equals("pagebase")){
                goToChapter(getReadingType(), getPrevBookName(), getPrevChapter(), -1);
            }else{
                goToChapter(getReadingType(), getPrevBookName(), getPrevChapter(), 0);
            }
        }

        /**
         * 다음 장 선택 콜백 함수.
         */
        @JavascriptInterface
        public void nextChapterCallbackHandler(String msg)
        {
            // Opens the next chapter with page setting 0, crossing into the next book after the
            // last chapter.
            goToChapter(getReadingType(), getNextBookName(), getNextChapter(), 0);
        }

        /**
         * 페이지 준비 완료 콜백 함수.
         */
        @JavascriptInterface
        public void pageLoadCompleteCallbackHandler()
        {

            // Marks the render started by goToChapter as finished.
            setLoadedSite(true);
        }
        
        @JavascriptInterface
        public void printCallbackHandler(String msg)
        {
            Log.i("print-from-webview", msg);
        }

        /**
         * Resets the dragging target to the chapter shown, so a new gesture counts from there.
         */
        @JavascriptInterface
        public void initSwipDragEventCallbackHandler()
        {
            setDraggingChpater(getCurrentChapter());
            setDraggingBookName(getCurrentBookName());
        }

        /**
         * Opens a chapter by book name from the page's index controls, starting at page setting 0.
         */
        @JavascriptInterface
        public void moveChapterWithNameCallbackHandler(String bookName, int chapter)
        {

            goToChapter(getReadingType(), bookName, chapter, 0);
        }

        /**
         * Sends a verse's memo to the page, turning newlines into <br> for HTML and escaping it
         * for the single-quoted JavaScript argument.
         */
        @JavascriptInterface
        public void loadMemoCallbackHandler(int bible_index, int chapter, int verse)
        {
            String book_name = queryBookName(bible_index);
            String existingMemo = userDatabase.getMemoContents(book_name, chapter, verse).replaceAll("\n", "<br>");

            class ReloadContents implements Runnable
            {
                String contents = "";

                ReloadContents(String contents)
                {
                    this.contents = contents;
                }

                @Override
                public void run()
                {

                    bodyWebView.loadUrl("javascript:refreshMemoContents('" + escapeJsLiteral(this.contents) + "')");
                }
            }
            bodyWebView.post(new ReloadContents(existingMemo));
        }

        /**
         * "save" stores or replaces the memo text, "remove" deletes it, and any other action does
         * nothing. The page passes a book number, which is turned into a name first.
         */
        @JavascriptInterface
        public void saveMemoCallbackHandler(String action, int bible_index, int chapter, int verse, String contents)
        {
            if(action.equals("save")){

                String book_name = queryBookName(bible_index);
                userDatabase.updateMemo(book_name, chapter, verse, contents);
            }else if(action.equals("remove")){

                String book_name = queryBookName(bible_index);
                userDatabase.removeMemo(book_name, chapter, verse);
            }
        }

        /**
         * Same as moveChapterWithNameCallbackHandler, but the page passes a book number.
         */
        @JavascriptInterface
        public void moveChapterCallbackHandler(int bible_index, int chapter)
        {
            String bookName = queryBookName(bible_index);

            goToChapter(getReadingType(), bookName, chapter, 0);
        }

        /**
         * Only the "indexing_type" key is handled. Its value must be an integer string, since
         * Integer.parseInt throws otherwise; the cached field is refreshed so the next render uses
         * it.
         */
        @JavascriptInterface
        public void saveOptionCallbackHandler(String key, String value)
        {
            if(key.equals("indexing_type")){

                userDatabase.setBookIndexingType(Integer.parseInt(value));
                refreshBookIndexingType();
            }
        }

        /**
         * type picks location marks or highlights, mode picks add or del; other values do nothing.
         * Only adding a location mark also stores the book number.
         */
        @JavascriptInterface
        public void addMarkingCallbackHandler(String type, String mode, int bible_index, int chapter, int verse)
        {
            if(type.equals("location")){

                if(mode.equals("add")){

                    userDatabase.addLocationMark(bible_index, queryBookName(bible_index), chapter, verse);
                }else if(mode.equals("del")){

                    userDatabase.removeLocationMark(queryBookName(bible_index), chapter, verse);
                }
            }else if(type.equals("highlight")){

                if(mode.equals("add")){

                    userDatabase.addHighlighted(queryBookName(bible_index), chapter, verse);
                }else if(mode.equals("del")){

                    userDatabase.removeHighlighted(queryBookName(bible_index), chapter, verse);
                }
            }
        }

        /**
         * Jumps to the nearest location mark before ("prev") or after ("next") the given verse of
         * the current chapter. If there is none, the body page shows a message. A result row is
         * read as index 1 book name, 2 chapter, 3 verse, and the mark's verse becomes the default
         * verse of the render.
         */
        @JavascriptInterface
        public void moveLocationMarkCallbackHandler(String mode, int verse)
        {
            if(mode.equals("prev")){

                int booknumber = queryBookNumber(getCurrentBookName());
                ArrayList<String> result = userDatabase.getPrevLocationMarks(booknumber, getCurrentBookName(), getCurrentChapter(), verse);
                if(result.size() > 0){

                    int chapter = Integer.parseInt(result.get(2));
                    int veres = Integer.parseInt(result.get(3));
                    goToChapter(getReadingType(), result.get(1), chapter, 0, 0, veres);
                }else{

                    // "No marked verse further back."
                    bodyWebView.post(new MessageContents("뒷쪽으로 마킹한 구절이 없습니다."));
                }
            }else if(mode.equals("next")){

                int booknumber = queryBookNumber(getCurrentBookName());
                ArrayList<String> result = userDatabase.getNextLocationMarks(booknumber, getCurrentBookName(), getCurrentChapter(), verse);
                if(result.size() > 0){

                    int chapter = Integer.parseInt(result.get(2));
                    int veres = Integer.parseInt(result.get(3));

                    goToChapter(getReadingType(), result.get(1), chapter, 0, 0, veres);
                }else{

                    // "No marked verse further ahead."
                    bodyWebView.post(new MessageContents("앞쪽으로 마킹한 구절이 없습니다."));
                }
            }
        }

        /**
         * Copies count verses from start_verse of the chapter last loaded, taken from verseWords,
         * and appends a reference line such as "Book 3:5-7". bible_index and chapter are used only
         * for that label. A count that runs past the last verse is cut to the verses that exist.
         */
        @JavascriptInterface
        public void copyCallbackHandler(int bible_index, int chapter, int start_verse, int count)
        {
            String copied = "";

            for(int i = 0; i < count; i++){

                // When the next index is past the list, count is set to the verses actually
                // copied. For example, 10 verses, start 9, count 5 copies verses 9 and 10 and sets
                // count to 10 - 9 + 1 = 2.
                if((verseWords.size() - 1) < ((start_verse - 1) + i)){

                    count = verseWords.size() - start_verse + 1;
                    break;
                }

                if(i != 0){

                    copied += "\n";
                }
                copied +=  verseWords.get((start_verse - 1) + i);
            }

            copied += "\n";
            copied += queryBookName(bible_index);
            copied += " " + chapter + ":" + start_verse;
            // A range suffix is added only for more than one verse; the example above gives
            // ":9-10".
            if(count > 1){

                copied += "-" + ((count - 1) + start_verse);
            }

            // Before Honeycomb only the older text ClipboardManager exists; later versions store a
            // ClipData on the content ClipboardManager.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                //noinspection deprecation
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(copied);
            } else {
                android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Copied Text", copied);
                clipboard.setPrimaryClip(clip);
            }

            // The confirmation message reads "copied from verse X to verse Y (count)", using the
            // clamped count.
            bodyWebView.post(new CopyMessageContents(start_verse + "절부터 " + (start_verse + (count - 1)) + "절까지 복사되었습니다(" + count + ")"));
        }

        /**
         * The body page answers its checkBackButton with code 1 when the app should offer to exit.
         * The dialog is built on the UI thread through post.
         */
        @JavascriptInterface
        public void callBackCheckBackButton(int code)
        {
            if(code == 1){

                bodyWebView.post(new Runnable() {
                    @Override
                    public void run()
                    {
                        alertAndDestroy("정말로 종료하시겠습니까?");
                    }
                });
            }
        }

        /**
         * 검색 페이지를 여는 콜백 함수.
         */
        @JavascriptInterface
        public void openSearchCallbackHandler()
        {

            // Only switches views; the search form was built in onCreate.
            openSearchView();
        }

        /**
         * 소개페이지를 여는 콜백 함수.
         */
        @JavascriptInterface
        public void openIntroductionCallbackHandler()
        {

            // Each introduction-type handler loads its file and then shows the view. Both steps
            // post to introductionWebView, so the load runs first.
            loadIntroductionWebView("introduction");
            showWebView(introductionWebView);
        }
        
        /**
         * 해설(explanatory) 페이지를 여는 콜백 함수.
         */
        @JavascriptInterface
        public void openExplanatoryCallbackHandler()
        {

            loadIntroductionWebView("explanatory");
            showWebView(introductionWebView);
        }
        
        /**
         * 헌정사(dadicatory) 페이지를 여는 콜백 함수.
         */
        @JavascriptInterface
        public void openDadicatioryCallbackHandler()
        {

            loadIntroductionWebView("dadicatory");
            showWebView(introductionWebView);
        }

        @JavascriptInterface
        public void openHistoryofTransCallbackHandler()
        {

            loadIntroductionWebView("history_of_trans");
            showWebView(introductionWebView);
        }
        
        /**
         * about 페이지를 여는 콜백 함수.
         */
        @JavascriptInterface
        public void openAboutCallbackHandler()
        {

            loadIntroductionWebView("about");
            showWebView(introductionWebView);
        }
        
        /**
         * 사용법매뉴얼 여는 콜백 함수.
         */
        @JavascriptInterface
        public void openManualCallbackHandler()
        {

            // Menu access to the manual passes false, so the intro-only "active" marker is not
            // set.
            loadManualWebView(false);
            showWebView(manualWebView);
        }

        @JavascriptInterface
        public void openWiredViewLocationCallbackHandler()
        {
            // The three list handlers differ only in the wired type given to loadWiredWebView.
            loadWiredWebView(WIRED_LOCATIONS);
            showWebView(wiredWebView);
        }
        @JavascriptInterface
        public void openWiredViewHighlightCallbackHandler()
        {
            loadWiredWebView(WIRED_HIGHLIGHTS);
            showWebView(wiredWebView);
        }
        @JavascriptInterface
        public void openWiredViewMemoCallbackHandler()
        {
            loadWiredWebView(WIRED_MEMOS);
            showWebView(wiredWebView);
        }

        /**
         * 설정 페이지를 여는 콜백 함수.
         */
        @JavascriptInterface
        public void openSettingsCallbackHandler()
        {

            // The settings page is rebuilt on every open, so it reflects the values currently
            // stored.
            loadSettingWebView();
            showWebView(settingWebView);
        }

        /**
         * Sets the recording path and position for the verse, then starts or stops recording by
         * isOn; both branches forward the flag.
         */
        @JavascriptInterface
        public void recordVerseCallbackHandler(int booknum, int chapter, int verse, boolean isOn)
        {
            setMediaFileName(booknum, chapter, verse, "3gp");
            if(isOn){

                onRecord(isOn);
            }else{

                onRecord(isOn);
            }
        }

        /**
         * Sets the file for the verse and starts or stops playback. Starting begins a chain that
         * advances verse by verse until stopped.
         */
        @JavascriptInterface
        public void playVerseCallbackHandler(int booknum, int chapter, int verse, boolean isOn)
        {
            setMediaFileName(booknum, chapter, verse, "3gp");
            if(isOn){

                onPlay(isOn);
            }else{

                onPlay(isOn);
            }
        }

        /**
         * Also exposed to script, so calling toString on the bridge returns the registered name.
         */
        @Override
        @JavascriptInterface
        public String toString()
        {
            return "injectedObject";
        }
    }

    /**
     * 자바스크립트 명령을 안드로이드(네이티브)로 옮겨주는 매개체 클래스 (검색 - 검색 페이지)
     */
    class SearchJsObject
    {
        /**
         * SearchJsObject is the search form's bridge, and its width report feeds the result-page
         * layout.
         */
        @JavascriptInterface
        public void notifyWindowWidth(int width)
        {
            webwindowwidth = width;
        }

        @JavascriptInterface
        public void goSearchResultCallbackHandler()
        {
            openSearchResultView();
        }

        @JavascriptInterface
        public void goBackMainCallbackHandler()
        {
            goBackMain();
        }

        /**
         * Runs the whole search on the bridge thread, stores the rows, and resets to the first
         * block before rebuilding the result page. It then tells the form how many rows were
         * found.
         */
        @JavascriptInterface
        public void fireSearchCallbackHandler(int bible_volume, int bible_booknum, int chapter, int standard, String[] words)
        {
            // Replaces any earlier results; pagination below always starts from block 0.
            searchResultArr = fireSearch(bible_volume, bible_booknum, chapter, standard, words);
            pagination_index = 0;
            SearchResultRefresh(true);
            class SearchCompleted implements Runnable
            {
                Integer res_count = 0;

                SearchCompleted(int res_count)
                {

                    this.res_count = res_count;
                }

                @Override
                public void run()
                {
                    searchWebView.loadUrl("javascript:completeSearch(" + res_count + ")");
                }
            }
            // The count is taken after the refresh has been queued and is passed to completeSearch
            // as a number.
            searchWebView.post(new SearchCompleted(searchResultArr.size()));


        }

        @Override
        @JavascriptInterface
        public String toString()
        {
            return "injectedObject";
        }
    }

    /**
     * SearchResultJsObject is the result page's bridge: opening a verse, going back, and moving
     * between pagination blocks.
     */
    class SearchResultJsObject
    {
        @JavascriptInterface
        public void moveToVerseCallbackHandler(String book_name, int chapter, int verse)
        {
            // Renders the chapter focused on the chosen verse, then shows the body view. The two
            // posts go to different views.
            goToChapter(getReadingType(), book_name, chapter, 0, 0, verse);
            goBackMain();
        }

        @JavascriptInterface
        public void goBackSearchCallbackHandler()
        {
            openSearchView();
        }

        @JavascriptInterface
        public void goBackMainCallbackHandler()
        {
            goBackMain();
        }

        @JavascriptInterface
        public void goBackPaginationCallbackHandler()
        {

            // The page is expected to call this only when the back arrow is enabled, meaning
            // pagination_index is above 0. false marks the block's last page as active.
            pagination_index--;
            SearchResultRefresh(false);
        }
        @JavascriptInterface
        public void goNextPaginationCallbackHandler()
        {
            // Moving forward marks the new block's first page as active.
            pagination_index++;
            SearchResultRefresh(true);
        }



        @Override
        @JavascriptInterface
        public String toString()
        {
            return "injectedObject";
        }
    }

    /**
     * 자바스크립트 명령을 안드로이드(네이티브)로 옮겨주는 매개체 클래스 (소개 페이지)
     */
    class IntroductionJsObject
    {
        /**
         * IntroductionJsObject only offers the return to the body view.
         */
        @JavascriptInterface
        public void goBackMainCallbackHandler()
        {
            goBackMain();
        }

        @Override
        @JavascriptInterface
        public String toString()
        {
            return "injectedObject";
        }
    }

    /**
     * 자바스크립트 명령을 안드로이드(네이티브)로 옮겨주는 매개체 클래스 (사용설명서 페이지)
     */
    class ManualJSObject
    {
        /**
         * Called from the start-up manual with the reader's first choices. It stores reading type
         * and font size, re-renders the current chapter with them, and turns the intro flag off so
         * onCreate no longer opens the manual.
         */
        @JavascriptInterface
        public void noOpenAtIntroCallbackHandler(int reading_type, int font_type)
        {
            userDatabase.setReadingType(reading_type);
            userDatabase.setFontSizeType(font_type);

            // The fields are refreshed before goToChapter, which reads the cached values rather
            // than userDatabase.
            refreshReadingType();
            refreshFontSize();
            goToChapter(getReadingType(), getCurrentBookName(), getCurrentChapter(), 0);

            userDatabase.setIntroManual(userDatabase.INTRO_MANUAL_OFF);

            goBackMain();
        }

        @JavascriptInterface
        public void closeManualCallbackHandler()
        {
            goBackMain();
        }

        @JavascriptInterface
        public void goBackMainCallbackHandler()
        {
            goBackMain();
        }

        /**
         * The manual page can also report width, which the introduction and result layouts use.
         */
        @JavascriptInterface
        public void notifyWindowWidth(int width)
        {
            webwindowwidth = width;
        }

        @Override
        @JavascriptInterface
        public String toString()
        {
            return "injectedObject";
        }
    }

    /**
     * 자바스크립트 명령을 안드로이드(네이티브)로 옮겨주는 매개체 클래스 (설정 페이지)
     */
    class SettingJsObject
    {
        @JavascriptInterface
        public void goBackMainCallbackHandler()
        {
            goBackMain();
        }

        /**
         * Saves all five settings, refreshes their cached fields, re-renders the current chapter
         * from its start, writes the position, and returns to the body. The refresh has to come
         * before goToChapter for the new values to take effect.
         */
        @JavascriptInterface
        public void saveSettingCallbackHandler(int reading_type, int booklist_type, int swiping_value, int font_type, int bw_type)
        {

            userDatabase.setReadingType(reading_type);
            userDatabase.setBookIndexingType(booklist_type);
            userDatabase.setFontSizeType(font_type);
            userDatabase.setWhiteBlackType(bw_type);
            userDatabase.setDragging(swiping_value);

            refreshReadingType();
            refreshBookIndexingType();
            refreshFontSize();
            refreshBlackAndWhite();
            refreshDraggingSensitive();

            goToChapter(getReadingType(), getCurrentBookName(), getCurrentChapter(), 0);
            // The position is written right after the re-render, using the current lastpage or
            // lastscroll.
            saveUserDBCurrentPageInfo();
            showWebView(bodyWebView);
        }

        @Override
        @JavascriptInterface
        public String toString()
        {
            return "injectedObject";
        }
    }

    /**
     * WiredJsObject is the list view's bridge, and every branch below follows wired_type as set by
     * loadWiredWebView.
     */
    class WiredJsObject
    {
        @JavascriptInterface
        public void goBackMainCallbackHandler()
        {
            goBackMain();
        }

        /**
         * Code 1 from the page's back check returns to the body view; other codes leave the list
         * open.
         */
        @JavascriptInterface
        public void callBackCheckBackButton(int code)
        {
            if(code == 1){

                showWebView(bodyWebView);
            }
        }

        @JavascriptInterface
        public void moveToVerseCallbackHandler(String book_name, int chapter, int verse)
        {
            goToChapter(getReadingType(), book_name, chapter, 0, 0, verse);
            goBackMain();
        }

        @JavascriptInterface
        public void printCallbackHandler(String msg)
        {
            Log.i("print-from-webview", msg);
        }

        /**
         * Runs wiredFireSearch with the page's range and builds the whole list as HTML here. A
         * header shows the count and a delete-selected link, followed by one item per row, and the
         * result goes to completeSearch as one escaped string.
         */
        @JavascriptInterface
        public void fireSearchCallbackHandler(int bible_volume, int bible_booknum, int chapter)
        {
            ArrayList<ArrayList<String>> result = wiredFireSearch(bible_volume, bible_booknum, chapter);
            String htmlStrs = "<li class=\"collection-header\">" +
                    "<div><span id=\"search-list-tit\">결과 목록(" + result.size() + ")</span>" +
                    "<a id=\"selected-all-delete\" href=\"#!\" class=\"secondary-content\"><img class=\"c-icon\" src=\"./images/ic_clear.png\">선택삭제</a>" +
                    "</div></li>";
            for(int i = 0; i < result.size(); i++){
                String book_name = result.get(i).get(0);
                String book_chapter = result.get(i).get(1);
                String book_verse = result.get(i).get(2);
                String classNm = "";
                String one_line_memo = "";
                String icon_edit = "";

                // Memo rows get an edit icon and a one-line preview taken from the fourth column.
                if(getWired_type() == WIRED_MEMOS){
                    classNm = "memo-interface";
                    String element_memo = result.get(i).get(3).replaceAll("\n", " ").trim();
                    // Previews longer than 17 characters keep the first 16 and add "...". For
                    // example, a 20-character memo becomes 16 characters plus "...".
                    int l = 17;
                    if(element_memo.length() > l){
                        element_memo = element_memo.substring(0, l-1);
                        element_memo = element_memo + "...";
                    }
                    // The preview is HTML-encoded because it is user text placed inside the list
                    // markup.
                    one_line_memo = "<div class=\"memo-preview\">" + TextUtils.htmlEncode(element_memo) + "</div>";
                    icon_edit = "<a href=\"#!\" class=\"collection-edit secondary-content\"><img class=\"c-icon\" src=\"./images/ic_s_edit.png\"></a>";
                }

                htmlStrs += "<li class=\"collection-item " + classNm + "\" data-bbnm=\"" + book_name + "\" data-chap=\"" + book_chapter + "\" data-ver=\"" + book_verse + "\">" +
                        "<div><label><input type=\"checkbox\"/><span>" + book_name + " " + book_chapter + ":" + book_verse + "</span></label>" +
                        icon_edit +
                        "<a href=\"#!\" class=\"collection-move secondary-content\"><img class=\"c-icon\" src=\"./images/ic_arrow_back.png\"></a>" +
                        "<a href=\"#!\" class=\"collection-delete secondary-content\"><img class=\"c-icon\" src=\"./images/ic_clear.png\"></a>" +
                        "</div>" +
                        one_line_memo +
                        "</li>";
            }

            // The whole HTML block is escaped for a single-quoted JavaScript argument. The
            // attributes inside it use double quotes.
            String javascript_code = "javascript:completeSearch('" + escapeJsLiteral(htmlStrs) + "')";

            class completeSearchRun implements Runnable
            {
                String javascript = "";

                completeSearchRun(String _javascript)
                {

                    javascript = _javascript;
                }

                @Override
                public void run()
                {
                    wiredWebView.loadUrl(javascript);
                }
            }
            // Runnable 을 이용해서 UI Thread 에 접근하여 작업한다.
            wiredWebView.post(new completeSearchRun(javascript_code));
        }

        /**
         * Deletes one entry from the table that matches the current list type.
         */
        @JavascriptInterface
        public void removeOnDBCallbackHandler(String book_name, int chapter, int verse)
        {
            if(getWired_type() == WIRED_LOCATIONS){
                userDatabase.removeLocationMark(book_name, chapter, verse);
            }else if(getWired_type() == WIRED_HIGHLIGHTS) {
                userDatabase.removeHighlighted(book_name, chapter, verse);
            }else if(getWired_type() == WIRED_MEMOS) {
                userDatabase.removeMemo(book_name, chapter, verse);
            }
        }

        /**
         * Sends a memo to the list page for editing, with <br> for newlines and the verse key, so
         * the page knows which item it belongs to.
         */
        @JavascriptInterface
        public void loadMemoCallbackHandler(String book_name, int chapter, int verse)
        {
            String existingMemo = userDatabase.getMemoContents(book_name, chapter, verse).replaceAll("\n", "<br>");

            class refreshMemoContentsRun implements Runnable
            {
                String content = "";
                String bookname = "";
                int chapter = 0;
                int verse = 0;

                refreshMemoContentsRun(String _content, String _bookname, int _chapter, int _verse)
                {
                    this.content = _content;
                    this.bookname = _bookname;
                    this.chapter = _chapter;
                    this.verse = _verse;
                }

                @Override
                public void run()
                {

                    wiredWebView.loadUrl("javascript:refreshMemoContents('" + escapeJsLiteral(this.content) + "', '" + this.bookname + "', " + this.chapter + ", " + this.verse + ")");
                }
            }
            wiredWebView.post(new refreshMemoContentsRun(existingMemo, book_name, chapter, verse));
        }

        /**
         * Saves or removes a memo from the list page, then re-reads it and returns the shortened
         * preview so the page can update that item in place. The truncation rule is the same as in
         * fireSearchCallbackHandler.
         */
        @JavascriptInterface
        public void saveMemoCallbackHandler(String action, String bookname, int chapter, int verse, String contents)
        {
            if(action.equals("save")){

                userDatabase.updateMemo(bookname, chapter, verse, contents);
            }else if(action.equals("remove")){

                userDatabase.removeMemo(bookname, chapter, verse);
            }

            String element_memo = userDatabase.getMemoContents(bookname, chapter, verse).replaceAll("\n", " ").trim();
            int l = 17;
            if(element_memo.length() > l){
                element_memo = element_memo.substring(0, l-1);
                element_memo = element_memo + "...";
            }

            class refreshMemoContentsInLineRun implements Runnable
            {
                String content = "";
                String bookname = "";
                int chapter = 0;
                int verse = 0;

                refreshMemoContentsInLineRun(String _content, String _bookname, int _chapter, int _verse)
                {
                    this.content = _content;
                    this.bookname = _bookname;
                    this.chapter = _chapter;
                    this.verse = _verse;
                }

                @Override
                public void run()
                {

                    wiredWebView.loadUrl("javascript:refreshMemoContentsInLine('" + escapeJsLiteral(this.content) + "', '" + this.bookname + "', " + this.chapter + ", " + this.verse + ")");
                }
            }
            wiredWebView.post(new refreshMemoContentsInLineRun(element_memo, bookname, chapter, verse));
        }

        @Override
        @JavascriptInterface
        public String toString()
        {
            return "injectedObject";
        }
    }




    /**
     * 본문 웹뷰에 메시지를 띄운다.
     */
    public class MessageContents implements Runnable
    {
        /**
         * MessageContents and CopyMessageContents show text through the body page's mMsg or
         * mCopyMsg. The text goes as-is into a single-quoted JavaScript argument.
         */
        String contents = "";
        MessageContents(String str)
        {
            contents = str;
        }

        @Override
        public void run()
        {

            bodyWebView.loadUrl("javascript:mMsg('" + contents + "')");
        }
    }

    /**
     * 본문 웹뷰에 복사 완료 메시지를 띄운다.
     */
    public class CopyMessageContents implements Runnable
    {
        String contents = "";
        CopyMessageContents(String str)
        {
            contents = str;
        }

        @Override
        public void run()
        {

            bodyWebView.loadUrl("javascript:mCopyMsg('" + contents + "')");
        }
    }

    /**
     * 모든 토스트메시지를 죽이고 싶을때 실행
     */
    class HideAllToastRun implements Runnable
    {
        /**
         * Asks the given page to hide its toasts; onResume uses it for three views.
         */
        WebView targetWebview = null;

        HideAllToastRun(WebView webview) {
            targetWebview = webview;
        }

        @Override
        public void run() {
            targetWebview.loadUrl("javascript:hideAllToast()");
        }
    }

    /**
     * 재생 종료를 웹뷰에 알린다.
     */
    class endPlayCallRun implements Runnable
    {
        /**
         * Tells the body page playback has ended. 0 is sent after the last verse of Revelation; 1
         * is sent when a verse has no playable recording and TTS is not ready.
         */
        private int errortype = 0;
        endPlayCallRun(int errortype)
        {
            this.errortype = errortype;
        }

        @Override
        public void run() {

            bodyWebView.loadUrl("javascript:endPlayCallRun(" + errortype + ")");
        }
    }

    /**
     * 포커스가 다음으로 넘어갈때
     */
    class nextVerseFocusCallRun implements Runnable
    {
        /**
         * Moves the body page's focus to the given verse while playback continues inside the same
         * chapter.
         */
        private int verse = 0;
        nextVerseFocusCallRun(int verse)
        {
            this.verse = verse;
        }

        @Override
        public void run() {

            bodyWebView.loadUrl("javascript:activateNextVerse(" + verse + ")");
        }
    }

    /**
     * 녹음 권한 요청 결과 처리
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the audio permission is requested, so grantResults[0] is its result. For any other
        // request code the flag keeps its earlier value, and a false flag still ends the activity.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_RECORD_AUDIO_PERMISSION:
                permissionToRecordAccepted  = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                break;
        }
        if (!permissionToRecordAccepted ) finish();

    }

    /**
     * mMediaFileName is static and set by setMediaFileName; the recorder and player read it when
     * they start. mPlaying* track the verse being recorded or played and are advanced by the
     * playback chain.
     */
    private static final String LOG_TAG = "Record And Play Log";
    private static String mMediaFileName = null;
    /**
     * Request code matched in onRequestPermissionsResult.
     */
    private static final int REQUEST_RECORD_AUDIO_PERMISSION = 200;
    private boolean permissionToRecordAccepted = false;
    private String [] permissions = {Manifest.permission.RECORD_AUDIO};
    private Integer mPlayingBookNum = 0;
    private Integer mPlayingChapter = 0;
    private Integer mPlayingVerse = 0;

    /**
     * Maps the page's on/off flag to starting or stopping the recorder.
     */
    private void onRecord(boolean start){
        if (start) {
            startRecording();
        } else {
            stopRecording();
        }
    }

    /**
     * Maps the page's on/off flag to starting or stopping playback.
     */
    private void onPlay(boolean start) {
        if (start) {
            startPlaying();
        } else {
            stopPlaying();
        }
    }

    /**
     * Both are created on demand and released and nulled on stop. A null field means nothing is
     * active.
     */
    private MediaRecorder mRecorder = null;
    private MediaPlayer   mPlayer = null;

    /**
     * Runs after a spoken verse ends and advances the same way the player's completion listener
     * does. It stops after Revelation 22:21; at a chapter's last verse it moves to the next
     * chapter or book and re-renders in recording mode; otherwise it focuses the next verse. It
     * then tries the new verse's recording and falls back to speech again if the file cannot be
     * prepared.
     */
    public void doneSpeakingAndNextFocAtTTS()
    {
        // The end check reads the book and chapter currently shown together with the playing
        // verse.
        if(getCurrentBookName().equals("요한계시록") && getCurrentChapter() == 22 && mPlayingVerse == 21){

            bodyWebView.post(new BodyActivity.endPlayCallRun(0));
        }else{

            String bookname = queryBookName(mPlayingBookNum);
            Integer lastverse = queryLastVerseOfTheBook(bookname, mPlayingChapter);
            // queryLastVerseOfTheBook gives the last verse of mPlayingChapter. Reaching it moves
            // the chain to the next chapter.
            if(lastverse.equals(mPlayingVerse)){

                Integer lastChapter = queryLastChapterOfTheBook(queryBookName(mPlayingBookNum));
                if(lastChapter.equals(mPlayingChapter)){

                    // After a book's last chapter, the chain continues at chapter 1, verse 1 of
                    // the next book number. For example, book 19 at its last verse of its last
                    // chapter becomes 20:1:1.
                    mPlayingBookNum++;
                    mPlayingChapter = 1;
                    mPlayingVerse = 1;
                }else{

                    mPlayingChapter++;
                    mPlayingVerse = 1;
                }

                // The new chapter is rendered with default verse 0 and recording mode on.
                goToChapter(getReadingType(), queryBookName(mPlayingBookNum), mPlayingChapter, 0, 0, 0, true);
            }else{

                // Pre-increment: the page is told the new verse number, which then also names the
                // file below.
                bodyWebView.post(new BodyActivity.nextVerseFocusCallRun(++mPlayingVerse));
            }

            // setMediaFileName also writes the mPlaying* fields, with the values just computed.
            setMediaFileName(mPlayingBookNum, mPlayingChapter, mPlayingVerse, "3gp");
            try {
                // reset() clears the player before a new data source is set; a player that already
                // has a source cannot take another.
                mPlayer.reset();
                mPlayer.setDataSource(mMediaFileName);
                mPlayer.prepare();
                mPlayer.start();
            } catch (IOException e) {
                Log.e(LOG_TAG, "prepare() failed");
                // A verse without a usable recording is spoken by TTS if it is ready; otherwise
                // the page is told playback ended with error 1.
                if(ttsIsInit == false){

                    bodyWebView.post(new BodyActivity.endPlayCallRun(1));
                }else{

                    startTTS();
                }
            }
        }
    }

    boolean ttsIsInit = false;
    /**
     * Holds the utterance ID that startTTS passes to speak, so completion callbacks are delivered.
     */
    HashMap ttsParam = new HashMap();
    @Override
    public void onInit(int initStatus)
    {
        // Any status other than SUCCESS leaves ttsIsInit false, which makes every fallback path
        // report error 1 instead of speaking.
        ttsIsInit = initStatus == TextToSpeech.SUCCESS ? true : false;
        if (ttsIsInit) {

            Log.d("TTS", "init 성공");
            // Versions before ICE_CREAM_SANDWICH_MR1 use the older completion listener; later ones
            // use UtteranceProgressListener.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1){

                myTTS.setOnUtteranceCompletedListener(new TextToSpeech.OnUtteranceCompletedListener() {
                    @Override
                    public void onUtteranceCompleted(String utteranceId) {

                        doneSpeakingAndNextFocAtTTS();
                    }
                });
            }else{

                myTTS.setOnUtteranceProgressListener(new UtteranceProgressListener() {

                    @Override
                    public void onStart(String utteranceId) {
                    }

                    @Override
                    public void onDone(String utteranceId) {

                        // After stopPlaying sets isStoptts, a finishing utterance does not start
                        // the next verse.
                        if(isStoptts){

                            return;
                        }

                        Log.d("TTS", "complete");
                        doneSpeakingAndNextFocAtTTS();
                    }

                    @Override
                    public void onError(String utteranceId) {
                    }
                });
            }

        } else
            Log.d("TTS", "init 실패");
    }

    /**
     * Speaks the text of the current mPlaying* verse. It does nothing if TTS is not ready or the
     * book or verse is not found, and it clears the stop flag so completion continues the chain.
     */
    private void startTTS()
    {
        if(ttsIsInit == false){

            return;
        }

        isStoptts = false;
        String bookname = queryBookName(mPlayingBookNum);

        String ssql = "SELECT table_name FROM tb_kor_bible_tb_name WHERE bible_name='" + escapeSqlLiteral(bookname) + "'";
        ArrayList<ArrayList<String>> resultArr = db.excuteQuery(ssql);

        if(resultArr.size() > 0){

            String table_name = resultArr.get(0).get(0);
            // The verse text is read straight from the book table, so it has no span tags.
            ssql = "SELECT words FROM tb_kor_" + table_name + "_book WHERE chapter=" + mPlayingChapter + " AND  verse=" + mPlayingVerse; // tb_kor_sn_book SELECT words FROM tb_kor_01_gn_book WHERE chapter=1
            ArrayList<ArrayList<String>> resultArr1 = db.excuteQuery(ssql);
            if(resultArr1.size() > 0){

                String words = resultArr1.get(0).get(0);
                // QUEUE_FLUSH drops any utterance still queued, so only this verse is spoken.
                myTTS.speak(words, TextToSpeech.QUEUE_FLUSH, ttsParam);
            }
        }
    }

    /**
     * Plays the recording at mMediaFileName. The player and its completion listener are created
     * once; later calls stop and reset the same instance before loading the next file. The
     * listener advances to the next verse and calls onPlay(true) again, which forms the chain.
     */
    private void startPlaying()
    {
        if (mPlayer == null) {

            mPlayer = new MediaPlayer();

            // 미디어재생이 완료된 상태를 감지하기 위해 사용되는 메서드 오버라이딩
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer mplayer) {
                    // Same advance rules as doneSpeakingAndNextFocAtTTS, but triggered when a
                    // recording finishes.
                    if(getCurrentBookName().equals("요한계시록") && getCurrentChapter() == 22 && mPlayingVerse == 21){

                        bodyWebView.post(new BodyActivity.endPlayCallRun(0));
                    }else{
                        String bookname = queryBookName(mPlayingBookNum);
                        Integer lastverse = queryLastVerseOfTheBook(bookname, mPlayingChapter);
                        if(lastverse.equals(mPlayingVerse)){

                            Integer lastChapter = queryLastChapterOfTheBook(queryBookName(mPlayingBookNum));
                            if(lastChapter.equals(mPlayingChapter)){

                                mPlayingBookNum++;
                                mPlayingChapter = 1;
                                mPlayingVerse = 1;
                            }else{

                                mPlayingChapter++;
                                mPlayingVerse = 1;
                            }

                            goToChapter(getReadingType(), queryBookName(mPlayingBookNum), mPlayingChapter, 0, 0, 0, true);
                        }else{

                            bodyWebView.post(new BodyActivity.nextVerseFocusCallRun(++mPlayingVerse));
                        }

                        setMediaFileName(mPlayingBookNum, mPlayingChapter, mPlayingVerse, "3gp");
                        // Re-enters startPlaying, which takes the existing-player branch and stops
                        // and resets it before loading the new file.
                        onPlay(true);
                    }
                }
            });
        }else{

            // A second start while a file is playing stops it first; setDataSource needs a reset
            // player.
            mPlayer.stop();
            mPlayer.reset();
        }

        // A missing or unreadable file makes prepare() throw IOException, and the verse is then
        // spoken or playback ends with error 1.
        try {
            mPlayer.setDataSource(mMediaFileName);
            mPlayer.prepare();
            mPlayer.start();
        } catch (IOException e) {
            Log.e(LOG_TAG, "prepare() failed");
            if(ttsIsInit == false){

                bodyWebView.post(new BodyActivity.endPlayCallRun(1));
            }else{

                startTTS();
            }
        }
    }

    /**
     * Starts true, so a completion arriving before any startTTS call does not advance. startTTS
     * clears it and stopPlaying sets it again.
     */
    boolean isStoptts = true;
    TextToSpeech myTTS = null;
    /**
     * Stops speech first, flagging the stop so onDone does not chain, then releases the player if
     * one exists.
     */
    private void stopPlaying() {
        if(myTTS != null && ttsIsInit){

            isStoptts = true;
            myTTS.stop();
        }
        if(mPlayer == null){

            return;
        }

        // The player is nulled after release, so the next startPlaying builds a new one with its
        // completion listener.
        mPlayer.release();
        mPlayer = null;
    }

    /**
     * Records microphone audio as 3GP with AMR-NB into mMediaFileName, so setMediaFileName must
     * have run first. A new recorder is made on every start.
     */
    private void startRecording() {
        mRecorder = new MediaRecorder();
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        mRecorder.setOutputFile(mMediaFileName);
        // The settings follow MediaRecorder's required order: source, output format, output file
        // and encoder, all before prepare().
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

        try {
            mRecorder.prepare();
        } catch (IOException e) {
            Log.e(LOG_TAG, "prepare() failed");
            // If prepare fails, the recorder is released and nulled, so stopRecording later sees
            // nothing to stop.
            mRecorder.release();
            mRecorder = null;
            return;
        }

        mRecorder.start();
    }

    private void stopRecording() {

        // Stopping with no active recorder does nothing.
        if(mRecorder == null){

            return;
        }
        mRecorder.stop();
        mRecorder.release();
        mRecorder = null;
    }

    /**
     * Builds the per-verse audio path <external cache>/kkjbrec/<book>/<chapter>/<verse>.<ext> and
     * records the verse as the current playback position. For example, book 19, chapter 23, verse
     * 1 with "3gp" gives .../kkjbrec/19/23/1.3gp.
     */
    private void setMediaFileName(Integer booknum, Integer chapter, Integer verse, String indexHeader)
    {

        mPlayingBookNum = booknum;
        mPlayingChapter = chapter;
        mPlayingVerse = verse;

        mMediaFileName = getExternalCacheDir().getAbsolutePath() + File.separator;
        mMediaFileName += "kkjbrec" + File.separator;
        // mkdir creates only the last path segment, so each level is checked and created in turn.
        File dir = new File(mMediaFileName);
        if(!dir.exists()){

            dir.mkdir();
        }
        mMediaFileName += booknum + File.separator;
        File dir1 = new File(mMediaFileName);
        if(!dir1.exists()){

            dir1.mkdir();
        }
        mMediaFileName += chapter + File.separator;
        File dir2 = new File(mMediaFileName);
        if(!dir2.exists()){

            dir2.mkdir();
        }
        // Only the directories exist after this call; the file itself is created by the recorder.
        mMediaFileName += verse + "." + indexHeader;
    }
}
