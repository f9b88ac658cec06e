/*
 * Holds one Android SQLiteDatabase handle, opened or created from a path, and runs SQL built by
 * string concatenation against it. The File and String constructors first note whether the file
 * was absent, so a subclass can fill a fresh database. Writes go through excuteTransaction, and
 * reads go through excuteQuery or the single-value selectors. The update helpers build an UPDATE
 * and pass it to excuteTransaction.
 */
package com.dradarix.kkjb;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;

public class SQLite { //this is SQLite.java

    SQLiteDatabase sqliteDB = null;
    /**
     * Set only by checkNoFile, which runs before the open creates the file; the URI constructor
     * leaves it false.
     */
    protected boolean isNewlyCreatedDB = false;


    public SQLite(File dbPath){
        checkNoFile(dbPath.getAbsolutePath());
        try {
            sqliteDB = SQLiteDatabase.openOrCreateDatabase(dbPath, null);
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
    }

    public SQLite(String path){
        checkNoFile(path);
        try {
            sqliteDB = SQLiteDatabase.openOrCreateDatabase(path, null);
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
    }

    public SQLite(URI path){
        // new File(URI) accepts only an absolute file: URI and throws IllegalArgumentException
        // otherwise.
        File dbPath = new File(path);
        try {
            sqliteDB = SQLiteDatabase.openOrCreateDatabase(dbPath, null);
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
    }

    private void checkNoFile(String path){

        File dbFile = new File(path);

        if(!dbFile.exists()){
            //파일이 없으면 데이터 베이스가 새로 생성되는 것으로 표시한다.
            isNewlyCreatedDB = true;
        }
    }

    //SQL 문자열 리터럴에 넣을 값의 작은따옴표를 이스케이프한다.
    protected static String escapeString(String value){
        if(value == null){
            return null;
        }
        // Doubling each quote is the SQL escape inside a quoted literal, so it's becomes it''s;
        // callers add the surrounding quotes.
        return value.replace("'", "''");
    }

    /***********************************************************************************************

     비지니스 메서드

     **********************************************************************************************/

    public void excuteTransaction(String stmt){

        if(sqliteDB == null){
            return;
        }

        sqliteDB.execSQL(stmt);

    }

    public ArrayList<ArrayList<String>> excuteQuery(String query){
        // Rows come back as lists of column strings; when sqliteDB is null or nothing matches, the
        // outer list is empty.
        ArrayList<ArrayList<String>> queryResult = new ArrayList<ArrayList<String>>();
        if(sqliteDB == null){
            return queryResult;
        }

        Cursor cursor = sqliteDB.rawQuery(query, null);

        while(cursor.moveToNext()){

            ArrayList<String> oneRow = new ArrayList<String>();
            Integer numberOfColumn = cursor.getColumnCount();

            for(int col = 0; col < numberOfColumn; col++){
                // getString turns each column into text; a SQL NULL arrives as Java null.
                oneRow.add(cursor.getString(col));
            }

            queryResult.add(oneRow);
        }
        cursor.close();

        return queryResult;
    }

    /**
     * Runs SELECT column FROM table with no WHERE, so it reads the first column of whichever row
     * comes first, e.g. SELECT font_size FROM user_setting; it returns -999 when there is no row.
     */
    public Integer selectIntFrom(String fromWhichTable, String selectThis){

        final Integer SelectErrorInt = -999;
        String selectScript = "SELECT " + selectThis + " FROM " + fromWhichTable + ";";
        Cursor cursor = sqliteDB.rawQuery(selectScript, null);

        if(cursor.moveToFirst()){
            Integer col = cursor.getColumnCount();

            if(col == 0){
                cursor.close();
                return SelectErrorInt;
            }else{
                //이 테이블은, user_setting 테이블은 열 1개에 행 1개 안되면 어차피 올바르지 않은 DB임
                if(col == 0){
                    //여기면 DB 사망(데이터가 없거나, user_setting 테이블이 없거나, 어떤 해킹을 해서 이상한 짓을
                    //했거나...
                    cursor.close();
                    return SelectErrorInt;
                }else{
                    //1열 1행만 읽었다. 그러니까 getInt(0)이다.
                    Integer value = cursor.getInt(0);
                    cursor.close();
                    return value;
                }
            }
        }else{
            cursor.close();
            return SelectErrorInt;
        }
    }

    public String selectStringFrom(String fromWhichTable, String selectThis){

        final String SelectErrorStr = "";
        String selectScript = "SELECT " + selectThis + " FROM " + fromWhichTable + ";";
        Cursor cursor = sqliteDB.rawQuery(selectScript, null);

        if(cursor.moveToFirst()){
            Integer col = cursor.getColumnCount();

            if(col == 0){
                cursor.close();
                return SelectErrorStr;
            }else{
                //이 테이블은, user_setting 테이블은 열 1개에 행 1개 안되면 어차피 올바르지 않은 DB임
                if(col == 0){
                    //여기면 DB 사망(데이터가 없거나, user_setting 테이블이 없거나, 어떤 해킹을 해서 이상한 짓을
                    //했거나...
                    cursor.close();
                    return SelectErrorStr;
                }else{
                    //1열 1행만 읽었다. 그러니까 getString(0)이다.
                    String value = cursor.getString(0);
                    cursor.close();
                    return value;
                }
            }
        }else{
            cursor.close();
            return SelectErrorStr;
        }
    }

    public void updateIntWith(String onWhichTable, String updateThis, Integer toValue){

        // With no WHERE clause every row gets the value: (user_setting, font_size, 2) runs UPDATE
        // user_setting SET font_size = 2. A null toValue concatenates as null, which stores SQL
        // NULL.
        String updateScript = "UPDATE " + onWhichTable + " SET " + updateThis + " = " + toValue;

        excuteTransaction(updateScript);
    }

    public void updateStringWith(String onWhichTable, String updateThis, String toValue){

        // Here the value is escaped and quoted, so it's is written as 'it''s'.
        String updateScript = "UPDATE " + onWhichTable + " SET " + updateThis + " = '" + escapeString(toValue) + "'";

        excuteTransaction(updateScript);
    }

}
