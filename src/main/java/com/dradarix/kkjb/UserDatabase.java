/*
 * Keeps reading settings and per-verse marks in the SQLite database at a given path. A single-row
 * user_setting table holds the last reading position and the display options, which are read and
 * written through the inherited select and update helpers. The location_mark, highlight_mark and
 * memo tables hold one row per marked verse, keyed by book name, chapter and verse. The schema and
 * the default settings row are created only when the constructor finds that the file did not exist
 * beforehand. The static Integer constants are the codes stored in the setting columns.
 */
package com.dradarix.kkjb;

import java.util.ArrayList;

public class UserDatabase extends SQLite{

    /**
     * Codes stored in the reading_type column; the groups below hold the codes for font_size,
     * black_white, indexing_type and intro_manual respectively.
     */
    static public Integer READING_TYPE_PAGE = 0;
    static public Integer READING_TYPE_SCROLL = 1;

    static public Integer FONT_SIZE_SMALL = 0;
    static public Integer FONT_SIZE_NORMAL = 1;
    static public Integer FONT_SIZE_LARGE = 2;

    static public Integer BLACK_WHITE_TRUE = 0;
    static public Integer BLACK_WHITE_FALSE = 1;

    static public Integer INDEXING_TYPE_SELECTBOX = 0;
    static public Integer INDEXING_TYPE_BUTTON = 1;

    static public Integer INTRO_MANUAL_ON = 0;
    static public Integer INTRO_MANUAL_OFF = 1;

    public UserDatabase(String path) {
        super(path);

        // The flag was set by the superclass constructor before the file was opened, so an
        // existing file is left as it is and the default row is inserted only on first creation.
        if(isNewlyCreatedDB){
            userdatabase_create();
        }
    }

    private void userdatabase_create(){
        // Every setter issues an UPDATE without WHERE, which relies on this table holding exactly
        // the one row inserted next.
        excuteTransaction("CREATE TABLE `user_setting`( `user_db_version` TEXT, `last_book_name` TEXT, `last_chapter` INTEGER, `last_verse` INTEGER, `last_page` INTEGER, `last_scroll` INTEGER, `reading_type` INTEGER, `dragging` INTEGER, `font_size` INTEGER, `black_white` INTEGER, `indexing_type` INTEGER, `intro_manual` INTEGER);");
        // The default row starts at chapter 1, verse 1, page 1, scroll 0, with dragging 200,
        // scroll mode (1), normal font (1), black_white 0, select-box indexing (0) and
        // intro_manual 0 (INTRO_MANUAL_ON).
        excuteTransaction("INSERT INTO `user_setting`(`user_db_version`, `last_book_name` , `last_chapter` , `last_verse` , `last_page` , `last_scroll` , `reading_type` , `dragging` , `font_size` , `black_white` , `indexing_type`, `intro_manual`) VALUES('2.0.0', '창세기', 1, 1, 1, 0, " + READING_TYPE_SCROLL + ", 200 , " + FONT_SIZE_NORMAL + " , " + BLACK_WHITE_TRUE + ", " + INDEXING_TYPE_SELECTBOX + ", 0);");

        // No uniqueness constraint exists here; addLocationMark prevents duplicate verse rows with
        // a NOT EXISTS guard instead.
        excuteTransaction("CREATE TABLE `location_mark`( `book_number` INTEGER, `book_name` TEXT, `chapter` INTEGER, `verse` INTEGER);");

        excuteTransaction("CREATE TABLE `highlight_mark`( `book_name` TEXT, `chapter` INTEGER, `verse` INTEGER);");

        excuteTransaction("CREATE TABLE `memo`( `book_name` TEXT, `chapter` INTEGER, `verse` INTEGER, `contents` TEXT);");

    }

    /***********************************************************************************************

     비지니스 메소드

     **********************************************************************************************/

    public Integer getIntroManual(){
        // Like every getter here, this yields -999 (or an empty string for getLastBookName) when
        // user_setting has no row.
        return selectIntFrom("user_setting", "intro_manual");
    }

    public void setIntroManual(Integer value){
        updateIntWith("user_setting", "intro_manual", value);
    }

    public String getLastBookName(){

        return selectStringFrom("user_setting", "last_book_name");
    }

    public Integer getLastChapter(){
        return selectIntFrom("user_setting", "last_chapter");
    }

    public Integer getLastPage(){
        return selectIntFrom("user_setting", "last_page");
    }

    public int getLastScroll(){
        return selectIntFrom("user_setting", "last_scroll");
    }

    /**
     * Page and scroll positions exclude each other: saving a page resets last_scroll to 0, and the
     * scroll variant below resets last_page.
     */
    public void setLastBookChapterVersePage(String book, Integer chapter, Integer page){

        updateStringWith("user_setting", "last_book_name", book);
        updateIntWith("user_setting", "last_chapter", chapter);
        updateIntWith("user_setting", "last_page", page);
        updateIntWith("user_setting", "last_scroll", 0);

    }

    public void setLastBookChapterVerseScroll(String book, Integer chapter, Integer scroll){

        updateStringWith("user_setting", "last_book_name", book);
        updateIntWith("user_setting", "last_chapter", chapter);
        updateIntWith("user_setting", "last_page", 0);
        updateIntWith("user_setting", "last_scroll", scroll);

    }

    public Integer getReadingType(){
        return selectIntFrom("user_setting", "reading_type");
    }

    public void setReadingType(Integer value){
        updateIntWith("user_setting", "reading_type", value);
    }

    public Integer getDragging(){
        return selectIntFrom("user_setting", "dragging");
    }

    public void setDragging(Integer value){
        updateIntWith("user_setting", "dragging", value);
    }

    public Integer getFontSizeType(){
        return selectIntFrom("user_setting", "font_size");
    }

    public void setFontSizeType(Integer value){
        updateIntWith("user_setting", "font_size", value);
    }

    public Integer getWhiteBlackType(){
        return selectIntFrom("user_setting", "black_white");
    }

    public void setWhiteBlackType(Integer value){
        updateIntWith("user_setting", "black_white", value);
    }

    public Integer getBookIndexingType(){
        return selectIntFrom("user_setting", "indexing_type");
    }

    public void setBookIndexingType(Integer value){
        updateIntWith("user_setting", "indexing_type", value);
    }


    //location mark에 등록된 verse 번호만 검색한다
    public ArrayList<Integer> getVersesLocationMarks(String book, Integer chapter){

        ArrayList<Integer> marks = new ArrayList<>();

        // Only verse numbers come back, sorted ascending: marks on verses 3 and 17 of the chapter
        // give [3, 17]. parseInt assumes each verse is a non-null integer.
        ArrayList<ArrayList<String>> query = excuteQuery("SELECT verse FROM location_mark WHERE book_name='" + escapeString(book) + "' AND chapter=" + chapter + " ORDER BY verse;");

        for(int i = 0, c = query.size(); i < c; i++){
            marks.add(Integer.parseInt(query.get(i).get(0)));
        }

        return marks;
    }

    public ArrayList<String> getPrevLocationMarks(Integer book_number, String book, Integer chapter, Integer verse){

        ArrayList<String> nothing = new ArrayList<>();
        // Unions three cases (a mark in an earlier book number, an earlier chapter of the same
        // book, or an earlier verse of the same chapter) and keeps the highest by book number,
        // chapter and verse. From book 2, chapter 5, verse 10, a mark at 2:5:3 beats one at
        // 2:4:20, and book 1 is reached only if neither exists. The result is that row's four
        // values as strings, or an empty list.
        ArrayList<ArrayList<String>> query = excuteQuery("SELECT K.* FROM (SELECT book_number, book_name, chapter, verse FROM location_mark WHERE book_number < " + book_number + " UNION ALL SELECT book_number, book_name, chapter, verse FROM location_mark WHERE book_name='" + escapeString(book) + "' AND chapter < " + chapter + " UNION ALL SELECT book_number, book_name, chapter, verse FROM location_mark WHERE book_name='" + escapeString(book) + "' AND chapter=" + chapter + " AND verse < " + verse + ") K ORDER BY K.book_number DESC, K.chapter DESC, K.verse DESC LIMIT 1");

        if(query.size() > 0){
            return query.get(0);
        }

        return nothing;
    }


    public ArrayList<String> getNextLocationMarks(Integer book_number, String book, Integer chapter, Integer verse){

        ArrayList<String> nothing = new ArrayList<>();
        // Mirror of the previous search: unions later books, later chapters and later verses, then
        // takes the lowest by book number, chapter and verse.
        ArrayList<ArrayList<String>> query = excuteQuery("SELECT K.* FROM (SELECT book_number, book_name, chapter, verse FROM location_mark WHERE book_number > " + book_number + " UNION ALL SELECT book_number, book_name, chapter, verse FROM location_mark WHERE book_name='" + escapeString(book) + "' AND chapter > " + chapter + " UNION ALL SELECT book_number, book_name, chapter, verse FROM location_mark WHERE book_name='" + escapeString(book) + "' AND chapter=" + chapter + " AND verse > " + verse + ") K ORDER BY K.book_number ASC, K.chapter ASC, K.verse ASC LIMIT 1");

        if(query.size() > 0){
            return query.get(0);
        }

        return nothing;
    }

    public void addLocationMark(Integer book_number, String book, Integer chapter, Integer verse){
        // INSERT ... SELECT ... WHERE NOT EXISTS adds the row only when no mark exists for that
        // book name, chapter and verse, so repeated calls leave one row; book_number is not part
        // of that check.
        excuteTransaction("INSERT INTO `location_mark`(`book_number`, `book_name` , `chapter` , `verse`) SELECT " + book_number + ", '" + escapeString(book) + "', " + chapter + ", " + verse + " WHERE NOT EXISTS(SELECT '' FROM `location_mark` WHERE `book_name`='" + escapeString(book) + "' AND `chapter`=" + chapter + " AND `verse`=" + verse + ");");
    }

    public void removeLocationMark(String book, Integer chapter, Integer verse){
        excuteTransaction("DELETE FROM `location_mark` WHERE `book_name`='" + escapeString(book) + "' AND `chapter`=" + chapter + " AND `verse`=" + verse + ";");
    }

    public ArrayList<Integer> getVersesHighlighted(String book, Integer chapter){

        ArrayList<Integer> marks = new ArrayList<>();

        ArrayList<ArrayList<String>> query = excuteQuery("SELECT verse FROM highlight_mark WHERE book_name='" + escapeString(book) + "' AND chapter=" + chapter + " ORDER BY verse;"); //ORDER BY verse 보고 정렬해야한다.

        for(int i = 0, c = query.size(); i < c; i++){
            marks.add(Integer.parseInt(query.get(i).get(0))); //무조건 한줄에 하나씩 나온다고 가정함.
        }

        return marks;
    }

    public void addHighlighted(String book, Integer chapter, Integer verse){

        // Same NOT EXISTS guard as addLocationMark, so highlighting an already highlighted verse
        // changes nothing.
        excuteTransaction("INSERT INTO `highlight_mark`( `book_name` , `chapter` , `verse`) SELECT  '" + escapeString(book) + "', " + chapter + ", " + verse + " WHERE NOT EXISTS(SELECT '' FROM `highlight_mark` WHERE `book_name`='" + escapeString(book) + "' AND `chapter`=" + chapter + " AND `verse`=" + verse + ");");

    }

    public void removeHighlighted(String book, Integer chapter, Integer verse){
        excuteTransaction("DELETE FROM `highlight_mark` WHERE `book_name`='" + escapeString(book) + "' AND `chapter`=" + chapter + " AND `verse`=" + verse + ";");
    }

    public ArrayList<Integer> getVersesOnMemo(String book, Integer chapter) {

        ArrayList<Integer> memo = new ArrayList<>();

        ArrayList<ArrayList<String>> query = excuteQuery("SELECT verse FROM memo WHERE book_name='" + escapeString(book) + "' AND chapter=" + chapter + " ORDER BY verse;");

        for (int i = 0, c = query.size(); i < c; i++) {
            memo.add(Integer.parseInt(query.get(i).get(0)));
        }

        return memo;
    }

    public String getMemoContents(String book, Integer chapter, Integer verse){
        // A verse with no memo gives an empty string; updateMemo keeps at most one row per verse,
        // so the first row is the memo.
        ArrayList<ArrayList<String>> query = excuteQuery("SELECT contents FROM memo WHERE book_name='" + escapeString(book) + "' AND chapter=" + chapter + " AND verse=" + verse);

        if(query.size() > 0){
            return query.get(0).get(0);
        }
        return "";
    }

    public void updateMemo(String book, Integer chapter, Integer verse, String contents){

        // Upserts in two steps. The insert adds a row only if the verse has none, and the update
        // then sets contents either way, so a new memo is written by the insert and rewritten
        // identically, while an existing one is replaced.
        excuteTransaction("INSERT INTO `memo`( `book_name` , `chapter` , `verse`, `contents`) SELECT '" + escapeString(book) + "', " + chapter + ", " + verse + ", '" + escapeString(contents) + "' WHERE NOT EXISTS(SELECT '' FROM `memo` WHERE `book_name`='" + escapeString(book) + "' AND `chapter`=" + chapter + " AND `verse`=" + verse + ");");
        excuteTransaction("UPDATE `memo` SET `contents`='" + escapeString(contents) +"' WHERE `book_name`='" + escapeString(book) + "' AND `chapter`=" + chapter + " AND `verse`=" + verse);
    }

    public void removeMemo(String book, Integer chapter, Integer verse){
        excuteTransaction("DELETE FROM `memo` WHERE `book_name`='" + escapeString(book) + "' AND `chapter`=" + chapter + " AND `verse`=" + verse);
    }
}
