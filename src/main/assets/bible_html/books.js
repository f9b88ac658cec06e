// The 66 books with their chapter counts, and what the pages that pick a place share: the chapter
// page's index, search and the lists of marks. Book number = index + 1; 1-39 Old, 40-66 New Testament.
var BOOKS = [["창세기", 50], ["출애굽기", 40], ["레위기", 27], ["민수기", 36], ["신명기", 34], ["여호수아", 24],
  ["사사기", 21], ["룻기", 4], ["사무엘상", 31], ["사무엘하", 24], ["열왕기상", 22], ["열왕기하", 25], ["역대상", 29],
  ["역대하", 36], ["에스라", 10], ["느헤미야", 13], ["에스더", 10], ["욥기", 42], ["시 편", 150], ["잠언", 31],
  ["전도서", 12], ["아가", 8], ["이사야", 66], ["예레미야", 52], ["예레미야애가", 5], ["에스겔", 48], ["다니엘", 12],
  ["호세아", 14], ["요엘", 3], ["아모스", 9], ["오바댜", 1], ["요나", 4], ["미가", 7], ["나훔", 3], ["하박국", 3],
  ["스바냐", 3], ["학개", 2], ["스가랴", 14], ["말라기", 4], ["마태복음", 28], ["마가복음", 16], ["누가복음", 24],
  ["요한복음", 21], ["사도행전", 28], ["로마서", 16], ["고린도전서", 16], ["고린도후서", 13], ["갈라디아서", 6],
  ["에베소서", 6], ["빌립보서", 4], ["골로새서", 4], ["데살로니가전서", 5], ["데살로니가후서", 3], ["디모데전서", 6],
  ["디모데후서", 4], ["디도서", 3], ["빌레몬서", 1], ["히브리서", 13], ["야고보서", 5], ["베드로전서", 5],
  ["베드로후서", 3], ["요한일서", 5], ["요한이서", 1], ["요한삼서", 1], ["유다서", 1], ["요한계시록", 22]];

function $(id) { return document.getElementById(id); }

// Fills a select with "first" (value 0) then the numbers from..to, each labelled by label(n).
function fillSelect(select, first, from, to, label) {
  var html = first ? "<option value='0'>" + first + "</option>" : "";
  for (var n = from; n <= to; n++) html += "<option value='" + n + "'>" + label(n) + "</option>";
  select.innerHTML = html;
}

// The scope of a search or a list: #volume (1 whole Bible, 2 Old, 3 New Testament), #book (0 = every
// book of the volume) and #chapter (0 = every chapter).
function initScope() {
  function books() {
    var v = +$("volume").value;
    fillSelect($("book"), "모든 책", v == 3 ? 40 : 1, v == 2 ? 39 : 66, function (n) { return BOOKS[n - 1][0]; });
    chapters();
  }
  function chapters() {
    var b = +$("book").value;
    fillSelect($("chapter"), "모든 장", 1, b ? BOOKS[b - 1][1] : 0, function (n) { return n + "장"; });
  }
  $("volume").onchange = books;
  $("book").onchange = chapters;
  books();
}

// With one book chosen the volume is its testament, since volume 1 always means every book.
function readScope() {
  var book = +$("book").value, volume = +$("volume").value;
  if (book) volume = book <= 39 ? 2 : 3;
  return { volume: volume, book: book, chapter: +$("chapter").value };
}

// A short message; hideAllToast() (Java calls it too) takes every one away.
function toast(text) {
  var t = document.createElement("div");
  t.className = "toast";
  t.textContent = text;
  document.body.appendChild(t);
  setTimeout(function () { if (t.parentNode) t.parentNode.removeChild(t); }, 3000);
}

function hideAllToast() {
  var all = document.querySelectorAll(".toast");
  for (var i = 0; i < all.length; i++) all[i].parentNode.removeChild(all[i]);
}
