-- The bundled scripture database, as a sample: the real books and chapters, five placeholder
-- verses a chapter (시 편 119: 176, 요한계시록 22: 21), each a sentence of ours naming its place, not
-- scripture. The build runs this script through sqlite3 into assets/db/KoreanKingJamesBible.sqlite;
-- a database with the same tables and the full text replaces it.
CREATE TEMP TABLE book(idx INTEGER, name TEXT, tag TEXT, chapters INTEGER);
INSERT INTO book VALUES
(1,'창세기','01_gn',50),(2,'출애굽기','02_ex',40),(3,'레위기','03_lv',27),(4,'민수기','04_nu',36),
(5,'신명기','05_dt',34),(6,'여호수아','06_js',24),(7,'사사기','07_jg',21),(8,'룻기','08_ru',4),
(9,'사무엘상','09_1s',31),(10,'사무엘하','10_2s',24),(11,'열왕기상','11_1k',22),(12,'열왕기하','12_2k',25),
(13,'역대상','13_1c',29),(14,'역대하','14_2c',36),(15,'에스라','15_ea',10),(16,'느헤미야','16_ne',13),
(17,'에스더','17_es',10),(18,'욥기','18_jb',42),(19,'시 편','19_ps',150),(20,'잠언','20_pr',31),
(21,'전도서','21_ec',12),(22,'아가','22_so',8),(23,'이사야','23_is',66),(24,'예레미야','24_je',52),
(25,'예레미야애가','25_la',5),(26,'에스겔','26_ek',48),(27,'다니엘','27_da',12),(28,'호세아','28_ho',14),
(29,'요엘','29_jl',3),(30,'아모스','30_am',9),(31,'오바댜','31_ob',1),(32,'요나','32_jo',4),
(33,'미가','33_mi',7),(34,'나훔','34_na',3),(35,'하박국','35_hb',3),(36,'스바냐','36_zp',3),
(37,'학개','37_hg',2),(38,'스가랴','38_zc',14),(39,'말라기','39_ml',4),(40,'마태복음','40_mt',28),
(41,'마가복음','41_mk',16),(42,'누가복음','42_lk',24),(43,'요한복음','43_jn',21),(44,'사도행전','44_ac',28),
(45,'로마서','45_rm',16),(46,'고린도전서','46_1co',16),(47,'고린도후서','47_2co',13),(48,'갈라디아서','48_ga',6),
(49,'에베소서','49_ep',6),(50,'빌립보서','50_pp',4),(51,'골로새서','51_co',4),(52,'데살로니가전서','52_1th',5),
(53,'데살로니가후서','53_2th',3),(54,'디모데전서','54_1ti',6),(55,'디모데후서','55_2ti',4),(56,'디도서','56_ti',3),
(57,'빌레몬서','57_pm',1),(58,'히브리서','58_he',13),(59,'야고보서','59_ja',5),(60,'베드로전서','60_1pe',5),
(61,'베드로후서','61_2pe',3),(62,'요한일서','62_1jn',5),(63,'요한이서','63_2jn',1),(64,'요한삼서','64_3jn',1),
(65,'유다서','65_jd',1),(66,'요한계시록','66_re',22);

CREATE TABLE tb_bible_name_index(bible_index INTEGER, kor_bible_name TEXT);
INSERT INTO tb_bible_name_index SELECT idx, name FROM book ORDER BY idx;
CREATE TABLE tb_kor_bible_tb_name(bible_name TEXT, table_name TEXT);
INSERT INTO tb_kor_bible_tb_name SELECT name, tag FROM book ORDER BY idx;

-- Every verse of every book: w1 changes with the verse, w2 with the chapter, so that a search for
-- both words finds fewer verses than a search for either.
CREATE TEMP TABLE verse AS
WITH RECURSIVE c(b, chapter) AS (SELECT idx, 1 FROM book
                                 UNION ALL SELECT b, chapter + 1 FROM c JOIN book ON idx = b WHERE chapter < chapters),
v(b, chapter, verse) AS (SELECT b, chapter, 1 FROM c
                         UNION ALL SELECT b, chapter, verse + 1 FROM v
                         WHERE verse < CASE WHEN b = 19 AND chapter = 119 THEN 176 WHEN b = 66 AND chapter = 22 THEN 21 ELSE 5 END)
SELECT b, name AS bible_name, chapter, verse,
       name || ' ' || chapter || '장 ' || verse || '절 견본 구절 ' AS head,
       substr('빛물땅불꽃', verse % 5 + 1, 1) AS w1,
       CASE chapter % 3 WHEN 0 THEN '아침' WHEN 1 THEN '저녁' ELSE '한낮' END AS w2
FROM v JOIN book ON idx = b ORDER BY b, chapter, verse;

CREATE TEMP VIEW words AS SELECT b, head || w1 || ' ' || w2 || '.' AS words, bible_name, chapter, verse FROM verse;
-- In verses 1 to 4 the book name and w1 get one of the four font codes each.
CREATE TEMP VIEW font AS
SELECT b, chapter, verse, 0 AS char_index, length(bible_name) AS word_length,
       substr('005CAB2D419A00B26F3EB54B', (verse - 1) * 6 + 1, 6) AS font_code FROM verse WHERE verse <= 4
UNION ALL
SELECT b, chapter, verse, length(head), length(w1),
       substr('2D419A00B26F3EB54B005CAB', (verse - 1) * 6 + 1, 6) FROM verse WHERE verse <= 4
ORDER BY b, chapter, verse, char_index;

CREATE TABLE tb_kor_ver_psalm_st(chapter INTEGER, psalm_title TEXT);
INSERT INTO tb_kor_ver_psalm_st VALUES (3, '견본 표제: 3편'), (23, '견본 표제: 23편'), (51, '견본 표제: 51편');

CREATE TABLE tb_kor_ver_psalm119_hb(verse INTEGER, hebrew_word TEXT, hebrew_sound TEXT);
INSERT INTO tb_kor_ver_psalm119_hb VALUES
(1,'א','알렙'), (9,'ב','베트'), (17,'ג','기멜'), (25,'ד','달렛'), (33,'ה','헤'), (41,'ו','바브'),
(49,'ז','자인'), (57,'ח','헤트'), (65,'ט','테트'), (73,'י','요드'), (81,'כ','카프'), (89,'ל','라멧'),
(97,'מ','멤'), (105,'נ','눈'), (113,'ס','사멕'), (121,'ע','아인'), (129,'פ','페'), (137,'צ','차데'),
(145,'ק','코프'), (153,'ר','레쉬'), (161,'ש','쉰'), (169,'ת','타브');

-- Each book's verses and font attributes, in their own tables.
CREATE TABLE tb_kor_01_gn_book AS SELECT words, bible_name, chapter, verse FROM words WHERE b = 1; CREATE TABLE tb_kor_01_gn_font AS SELECT chapter, verse, char_index, word_length, font_code FROM font WHERE b = 1;
CREATE TABLE tb_kor_02_ex_book AS SELECT words, bible_name, chapter, verse FROM words WHERE b = 2; CREATE TABLE tb_kor_02_ex_font AS SELECT chapter, verse, char_index, word_length, font_code FROM font WHERE b = 2;
CREATE TABLE tb_kor_03_lv_book AS SELECT words, bible_name, chapter, verse FROM words WHERE b = 3; CREATE TABLE tb_kor_03_lv_font AS SELECT chapter, verse, char_index, word_length, font_code FROM font WHERE b = 3;
CREATE TABLE tb_kor_04_nu_book AS SELECT words, bible_name, chapter, verse FROM words WHERE b = 4; CREATE TABLE tb_kor_04_nu_font AS SELECT chapter, verse, char_index, word_length, font_code FROM font WHERE b = 4;
CREATE TABLE tb_kor_05_dt_book AS SELECT words, bible_name, chapter, verse FROM words WHERE b = 5; CREATE TABLE tb_kor_05_dt_font AS SELECT chapter, verse, char_index, word_length, font_code FROM font WHERE b = 5;
CREATE TABLE tb_kor_06_js_book AS SELECT words, bible_name, chapter, verse FROM words WHERE b = 6; CREATE TABLE tb_kor_06_js_font AS SELECT chapter, verse, char_index, word_length, font_code FROM font WHERE b = 6;
CREATE TABLE tb_kor_07_jg_book AS SELECT words, bible_name, chapter, verse FROM words WHERE b = 7; CREATE TABLE tb_kor_07_jg_font AS SELECT chapter, verse, char_index, word_length, font_code FROM font WHERE b = 7;
CREATE TABLE tb_kor_08_ru_book AS SELECT words, bible_name, chapter, verse FROM words WHERE b = 8; CREATE TABLE tb_kor_08_ru_font AS SELECT chapter, verse, char_index, word_length, font_code FROM font WHERE b = 8;
CREATE TABLE tb_kor_09_1s_book AS SELECT words, bible_name, chapter, verse FROM words WHERE b = 9; CREATE TABLE tb_kor_09_1s_font AS SELECT chapter, verse, char_index, word_length, font_code FROM font WHERE b = 9;
CREATE TABLE tb_kor_10_2s_book AS SELECT words, bible_name, chapter, verse FROM words WHERE b = 10; CREATE TABLE tb_kor_10_2s_font AS SELECT chapter, verse, char_index, word_length, font_code FROM font WHERE b = 10;
CREATE TABLE tb_kor_11_1k_book AS SELECT words, bible_name, chapter, verse FROM words WHERE b = 11; CREATE TABLE tb_kor_11_1k_font AS SELECT chapter, verse, char_index, word_length, font_code FROM font WHERE b = 11;
CREATE TABLE tb_kor_12_2k_book AS SELECT words, bible_name, chapter, verse FROM words WHERE b = 12; CREATE TABLE tb_kor_12_2k_font AS SELECT chapter, verse, char_index, word_length, font_code FROM font WHERE b = 12;
CREATE TABLE tb_kor_13_1c_book AS SELECT words, bible_name, chapter, verse FROM words WHERE b = 13; CREATE TABLE tb_kor_13_1c_font AS SELECT chapter, verse, char_index, word_length, font_code FROM font WHERE b = 13;
CREATE TABLE tb_kor_14_2c_book AS SELECT words, bible_name, chapter, verse FROM words WHERE b = 14; CREATE TABLE tb_kor_14_2c_font AS SELECT chapter, verse, char_index, word_length, font_code FROM font WHERE b = 14;
CREATE TABLE tb_kor_15_ea_book AS SELECT words, bible_name, chapter, verse FROM words WHERE b = 15; CREATE TABLE tb_kor_15_ea_font AS SELECT chapter, verse, char_index, word_length, font_code FROM font WHERE b = 15;
CREATE TABLE tb_kor_16_ne_book AS SELECT words, bible_name, chapter, verse FROM words WHERE b = 16; CREATE TABLE tb_kor_16_ne_font AS SELECT chapter, verse, char_index, word_length, font_code FROM font WHERE b = 16;
CREATE TABLE tb_kor_17_es_book AS SELECT words, bible_name, chapter, verse FROM words WHERE b = 17; CREATE TABLE tb_kor_17_es_font AS SELECT chapter, verse, char_index, word_length, font_code FROM font WHERE b = 17;
CREATE TABLE tb_kor_18_jb_book AS SELECT words, bible_name, chapter, verse FROM words WHERE b = 18; CREATE TABLE tb_kor_18_jb_font AS SELECT chapter, verse, char_index, word_length, font_code FROM font WHERE b = 18;
CREATE TABLE tb_kor_19_ps_book AS SELECT words, bible_name, chapter, verse FROM words WHERE b = 19; CREATE TABLE tb_kor_19_ps_font AS SELECT chapter, verse, char_index, word_length, font_code FROM font WHERE b = 19;
CREATE TABLE tb_kor_20_pr_book AS SELECT words, bible_name, chapter, verse FROM words WHERE b = 20; CREATE TABLE tb_kor_20_pr_font AS SELECT chapter, verse, char_index, word_length, font_code FROM font WHERE b = 20;
CREATE TABLE tb_kor_21_ec_book AS SELECT words, bible_name, chapter, verse FROM words WHERE b = 21; CREATE TABLE tb_kor_21_ec_font AS SELECT chapter, verse, char_index, word_length, font_code FROM font WHERE b = 21;
CREATE TABLE tb_kor_22_so_book AS SELECT words, bible_name, chapter, verse FROM words WHERE b = 22; CREATE TABLE tb_kor_22_so_font AS SELECT chapter, verse, char_index, word_length, font_code FROM font WHERE b = 22;
CREATE TABLE tb_kor_23_is_book AS SELECT words, bible_name, chapter, verse FROM words WHERE b = 23; CREATE TABLE tb_kor_23_is_font AS SELECT chapter, verse, char_index, word_length, font_code FROM font WHERE b = 23;
CREATE TABLE tb_kor_24_je_book AS SELECT words, bible_name, chapter, verse FROM words WHERE b = 24; CREATE TABLE tb_kor_24_je_font AS SELECT chapter, verse, char_index, word_length, font_code FROM font WHERE b = 24;
CREATE TABLE tb_kor_25_la_book AS SELECT words, bible_name, chapter, verse FROM words WHERE b = 25; CREATE TABLE tb_kor_25_la_font AS SELECT chapter, verse, char_index, word_length, font_code FROM font WHERE b = 25;
CREATE TABLE tb_kor_26_ek_book AS SELECT words, bible_name, chapter, verse FROM words WHERE b = 26; CREATE TABLE tb_kor_26_ek_font AS SELECT chapter, verse, char_index, word_length, font_code FROM font WHERE b = 26;
CREATE TABLE tb_kor_27_da_book AS SELECT words, bible_name, chapter, verse FROM words WHERE b = 27; CREATE TABLE tb_kor_27_da_font AS SELECT chapter, verse, char_index, word_length, font_code FROM font WHERE b = 27;
CREATE TABLE tb_kor_28_ho_book AS SELECT words, bible_name, chapter, verse FROM words WHERE b = 28; CREATE TABLE tb_kor_28_ho_font AS SELECT chapter, verse, char_index, word_length, font_code FROM font WHERE b = 28;
CREATE TABLE tb_kor_29_jl_book AS SELECT words, bible_name, chapter, verse FROM words WHERE b = 29; CREATE TABLE tb_kor_29_jl_font AS SELECT chapter, verse, char_index, word_length, font_code FROM font WHERE b = 29;
CREATE TABLE tb_kor_30_am_book AS SELECT words, bible_name, chapter, verse FROM words WHERE b = 30; CREATE TABLE tb_kor_30_am_font AS SELECT chapter, verse, char_index, word_length, font_code FROM font WHERE b = 30;
CREATE TABLE tb_kor_31_ob_book AS SELECT words, bible_name, chapter, verse FROM words WHERE b = 31; CREATE TABLE tb_kor_31_ob_font AS SELECT chapter, verse, char_index, word_length, font_code FROM font WHERE b = 31;
CREATE TABLE tb_kor_32_jo_book AS SELECT words, bible_name, chapter, verse FROM words WHERE b = 32; CREATE TABLE tb_kor_32_jo_font AS SELECT chapter, verse, char_index, word_length, font_code FROM font WHERE b = 32;
CREATE TABLE tb_kor_33_mi_book AS SELECT words, bible_name, chapter, verse FROM words WHERE b = 33; CREATE TABLE tb_kor_33_mi_font AS SELECT chapter, verse, char_index, word_length, font_code FROM font WHERE b = 33;
CREATE TABLE tb_kor_34_na_book AS SELECT words, bible_name, chapter, verse FROM words WHERE b = 34; CREATE TABLE tb_kor_34_na_font AS SELECT chapter, verse, char_index, word_length, font_code FROM font WHERE b = 34;
CREATE TABLE tb_kor_35_hb_book AS SELECT words, bible_name, chapter, verse FROM words WHERE b = 35; CREATE TABLE tb_kor_35_hb_font AS SELECT chapter, verse, char_index, word_length, font_code FROM font WHERE b = 35;
CREATE TABLE tb_kor_36_zp_book AS SELECT words, bible_name, chapter, verse FROM words WHERE b = 36; CREATE TABLE tb_kor_36_zp_font AS SELECT chapter, verse, char_index, word_length, font_code FROM font WHERE b = 36;
CREATE TABLE tb_kor_37_hg_book AS SELECT words, bible_name, chapter, verse FROM words WHERE b = 37; CREATE TABLE tb_kor_37_hg_font AS SELECT chapter, verse, char_index, word_length, font_code FROM font WHERE b = 37;
CREATE TABLE tb_kor_38_zc_book AS SELECT words, bible_name, chapter, verse FROM words WHERE b = 38; CREATE TABLE tb_kor_38_zc_font AS SELECT chapter, verse, char_index, word_length, font_code FROM font WHERE b = 38;
CREATE TABLE tb_kor_39_ml_book AS SELECT words, bible_name, chapter, verse FROM words WHERE b = 39; CREATE TABLE tb_kor_39_ml_font AS SELECT chapter, verse, char_index, word_length, font_code FROM font WHERE b = 39;
CREATE TABLE tb_kor_40_mt_book AS SELECT words, bible_name, chapter, verse FROM words WHERE b = 40; CREATE TABLE tb_kor_40_mt_font AS SELECT chapter, verse, char_index, word_length, font_code FROM font WHERE b = 40;
CREATE TABLE tb_kor_41_mk_book AS SELECT words, bible_name, chapter, verse FROM words WHERE b = 41; CREATE TABLE tb_kor_41_mk_font AS SELECT chapter, verse, char_index, word_length, font_code FROM font WHERE b = 41;
CREATE TABLE tb_kor_42_lk_book AS SELECT words, bible_name, chapter, verse FROM words WHERE b = 42; CREATE TABLE tb_kor_42_lk_font AS SELECT chapter, verse, char_index, word_length, font_code FROM font WHERE b = 42;
CREATE TABLE tb_kor_43_jn_book AS SELECT words, bible_name, chapter, verse FROM words WHERE b = 43; CREATE TABLE tb_kor_43_jn_font AS SELECT chapter, verse, char_index, word_length, font_code FROM font WHERE b = 43;
CREATE TABLE tb_kor_44_ac_book AS SELECT words, bible_name, chapter, verse FROM words WHERE b = 44; CREATE TABLE tb_kor_44_ac_font AS SELECT chapter, verse, char_index, word_length, font_code FROM font WHERE b = 44;
CREATE TABLE tb_kor_45_rm_book AS SELECT words, bible_name, chapter, verse FROM words WHERE b = 45; CREATE TABLE tb_kor_45_rm_font AS SELECT chapter, verse, char_index, word_length, font_code FROM font WHERE b = 45;
CREATE TABLE tb_kor_46_1co_book AS SELECT words, bible_name, chapter, verse FROM words WHERE b = 46; CREATE TABLE tb_kor_46_1co_font AS SELECT chapter, verse, char_index, word_length, font_code FROM font WHERE b = 46;
CREATE TABLE tb_kor_47_2co_book AS SELECT words, bible_name, chapter, verse FROM words WHERE b = 47; CREATE TABLE tb_kor_47_2co_font AS SELECT chapter, verse, char_index, word_length, font_code FROM font WHERE b = 47;
CREATE TABLE tb_kor_48_ga_book AS SELECT words, bible_name, chapter, verse FROM words WHERE b = 48; CREATE TABLE tb_kor_48_ga_font AS SELECT chapter, verse, char_index, word_length, font_code FROM font WHERE b = 48;
CREATE TABLE tb_kor_49_ep_book AS SELECT words, bible_name, chapter, verse FROM words WHERE b = 49; CREATE TABLE tb_kor_49_ep_font AS SELECT chapter, verse, char_index, word_length, font_code FROM font WHERE b = 49;
CREATE TABLE tb_kor_50_pp_book AS SELECT words, bible_name, chapter, verse FROM words WHERE b = 50; CREATE TABLE tb_kor_50_pp_font AS SELECT chapter, verse, char_index, word_length, font_code FROM font WHERE b = 50;
CREATE TABLE tb_kor_51_co_book AS SELECT words, bible_name, chapter, verse FROM words WHERE b = 51; CREATE TABLE tb_kor_51_co_font AS SELECT chapter, verse, char_index, word_length, font_code FROM font WHERE b = 51;
CREATE TABLE tb_kor_52_1th_book AS SELECT words, bible_name, chapter, verse FROM words WHERE b = 52; CREATE TABLE tb_kor_52_1th_font AS SELECT chapter, verse, char_index, word_length, font_code FROM font WHERE b = 52;
CREATE TABLE tb_kor_53_2th_book AS SELECT words, bible_name, chapter, verse FROM words WHERE b = 53; CREATE TABLE tb_kor_53_2th_font AS SELECT chapter, verse, char_index, word_length, font_code FROM font WHERE b = 53;
CREATE TABLE tb_kor_54_1ti_book AS SELECT words, bible_name, chapter, verse FROM words WHERE b = 54; CREATE TABLE tb_kor_54_1ti_font AS SELECT chapter, verse, char_index, word_length, font_code FROM font WHERE b = 54;
CREATE TABLE tb_kor_55_2ti_book AS SELECT words, bible_name, chapter, verse FROM words WHERE b = 55; CREATE TABLE tb_kor_55_2ti_font AS SELECT chapter, verse, char_index, word_length, font_code FROM font WHERE b = 55;
CREATE TABLE tb_kor_56_ti_book AS SELECT words, bible_name, chapter, verse FROM words WHERE b = 56; CREATE TABLE tb_kor_56_ti_font AS SELECT chapter, verse, char_index, word_length, font_code FROM font WHERE b = 56;
CREATE TABLE tb_kor_57_pm_book AS SELECT words, bible_name, chapter, verse FROM words WHERE b = 57; CREATE TABLE tb_kor_57_pm_font AS SELECT chapter, verse, char_index, word_length, font_code FROM font WHERE b = 57;
CREATE TABLE tb_kor_58_he_book AS SELECT words, bible_name, chapter, verse FROM words WHERE b = 58; CREATE TABLE tb_kor_58_he_font AS SELECT chapter, verse, char_index, word_length, font_code FROM font WHERE b = 58;
CREATE TABLE tb_kor_59_ja_book AS SELECT words, bible_name, chapter, verse FROM words WHERE b = 59; CREATE TABLE tb_kor_59_ja_font AS SELECT chapter, verse, char_index, word_length, font_code FROM font WHERE b = 59;
CREATE TABLE tb_kor_60_1pe_book AS SELECT words, bible_name, chapter, verse FROM words WHERE b = 60; CREATE TABLE tb_kor_60_1pe_font AS SELECT chapter, verse, char_index, word_length, font_code FROM font WHERE b = 60;
CREATE TABLE tb_kor_61_2pe_book AS SELECT words, bible_name, chapter, verse FROM words WHERE b = 61; CREATE TABLE tb_kor_61_2pe_font AS SELECT chapter, verse, char_index, word_length, font_code FROM font WHERE b = 61;
CREATE TABLE tb_kor_62_1jn_book AS SELECT words, bible_name, chapter, verse FROM words WHERE b = 62; CREATE TABLE tb_kor_62_1jn_font AS SELECT chapter, verse, char_index, word_length, font_code FROM font WHERE b = 62;
CREATE TABLE tb_kor_63_2jn_book AS SELECT words, bible_name, chapter, verse FROM words WHERE b = 63; CREATE TABLE tb_kor_63_2jn_font AS SELECT chapter, verse, char_index, word_length, font_code FROM font WHERE b = 63;
CREATE TABLE tb_kor_64_3jn_book AS SELECT words, bible_name, chapter, verse FROM words WHERE b = 64; CREATE TABLE tb_kor_64_3jn_font AS SELECT chapter, verse, char_index, word_length, font_code FROM font WHERE b = 64;
CREATE TABLE tb_kor_65_jd_book AS SELECT words, bible_name, chapter, verse FROM words WHERE b = 65; CREATE TABLE tb_kor_65_jd_font AS SELECT chapter, verse, char_index, word_length, font_code FROM font WHERE b = 65;
CREATE TABLE tb_kor_66_re_book AS SELECT words, bible_name, chapter, verse FROM words WHERE b = 66; CREATE TABLE tb_kor_66_re_font AS SELECT chapter, verse, char_index, word_length, font_code FROM font WHERE b = 66;
