// The chapter page, shared by index_scroll.html (scroll mode) and index.html (page mode). The page
// sets chapterInfo and the arrays that BodyActivity fills (lines, hbr119_lines, fast_*_lines) first.
var ci = chapterInfo;
var J = window.injectedObject;
window.onerror = function (message) { J.printCallbackHandler(message); };
var currentPage = 1, pageCount = 1, selected = 0, playing = false, recording = false;
var PANELS = ["menu", "index", "actions", "memo"];

var MENU = [["검색", "openSearchCallbackHandler"], ["위치마킹 모두보기", "openWiredViewLocationCallbackHandler"],
  ["하이라이트 모두보기", "openWiredViewHighlightCallbackHandler"], ["메모 모두보기", "openWiredViewMemoCallbackHandler"],
  ["설정", "openSettingsCallbackHandler"], ["사용법", "openManualCallbackHandler"], ["소개", "openIntroductionCallbackHandler"],
  ["해설", "openExplanatoryCallbackHandler"], ["헌정사", "openDadicatioryCallbackHandler"],
  ["번역의 역사", "openHistoryofTransCallbackHandler"], ["이 앱에 대하여", "openAboutCallbackHandler"]];

var LAYOUT =
  '<header class="bar"><button id="menu-btn">☰</button><h1 id="title"></h1><button id="index-btn">목차</button></header>' +
  '<div id="viewport"><div id="content" class="wrap"></div></div>' +
  '<footer class="bar"><button id="prev-btn">◀ 이전</button><span id="page-no"></span><button id="next-btn">다음 ▶</button></footer>' +
  '<div id="menu" class="panel hidden"></div>' +
  '<div id="index" class="panel hidden">' +
  '<label><input type="radio" name="idxtype" value="0">선택 상자</label><label><input type="radio" name="idxtype" value="1">버튼</label>' +
  '<div id="idx-select"><select id="idx-book"></select> <select id="idx-chapter"></select></div>' +
  '<div id="idx-btn"><div id="idx-books"></div><div id="idx-chapters"></div></div></div>' +
  '<div id="actions" class="panel hidden"><b id="act-title"></b><br>' +
  '<button data-act="location">위치마킹</button><button data-act="prevmark">◀ 마킹</button><button data-act="nextmark">마킹 ▶</button>' +
  '<button data-act="highlight">하이라이트</button><button data-act="memo">메모</button><br>' +
  '<input id="copy-count" type="number" min="1" value="1" style="width:4em">절 <button data-act="copy">복사</button>' +
  '<button data-act="record" id="record-btn">녹음</button><button data-act="play" id="play-btn">재생</button>' +
  '<button data-act="close">닫기</button></div>' +
  '<div id="memo" class="panel hidden"><b id="memo-title"></b><textarea id="memo-text" rows="6" style="width:100%"></textarea>' +
  '<button data-act="memosave">저장</button><button data-act="memoremove">삭제</button><button data-act="close">닫기</button></div>' +
  '<div id="gesture" class="gesture toast hidden"></div>';

function has(list, v) { return list.indexOf(v) >= 0; }

function toggle(list, v) {
  var i = list.indexOf(v);
  if (i >= 0) list.splice(i, 1); else list.push(v);
  return i < 0;
}

function bookName() { return BOOKS[ci.booknum - 1][0]; }

function openPanel(id) {
  closePanels();
  $(id).classList.remove("hidden");
}

function anyPanelOpen() {
  return PANELS.some(function (id) { return !$(id).classList.contains("hidden"); });
}

function closePanels() {
  var open = anyPanelOpen();
  PANELS.forEach(function (id) { $(id).classList.add("hidden"); });
  return open;
}

function renderVerses() {
  var html = "";
  for (var i = 0; i < lines.length; i++) {
    var v = i + 1;
    if ((v - 1) % 8 == 0 && hbr119_lines[(v - 1) / 8]) html += "<p class='hbr'>" + hbr119_lines[(v - 1) / 8] + "</p>";
    html += "<p class='verse' id='v" + v + "' data-verse='" + v + "'><b class='vnum'>" + v + "</b> " + lines[i] + " <span class='icons'></span></p>";
  }
  $("content").innerHTML = html;
  for (v = 1; v <= lines.length; v++) refreshVerse(v);
}

// A verse's look follows its marks: highlight, location mark and memo icons.
function refreshVerse(v) {
  var p = $("v" + v);
  p.classList.toggle("highlight", has(fast_h_lines, v));
  p.querySelector(".icons").innerHTML = (has(fast_l_icon_lines, v) ? "<img class='ic' src='images/ic_location.png'>" : "") +
    (has(fast_m_icon_lines, v) ? "<img class='ic' src='images/ic_memo.png'>" : "");
}

function activate(v) {
  var all = document.querySelectorAll(".verse.active");
  for (var i = 0; i < all.length; i++) all[i].classList.remove("active");
  var p = $("v" + v);
  if (!p) return;
  p.classList.add("active");
  if (ci.mode == "page") showPage(Math.floor(p.offsetLeft / pageWidth()) + 1);
  else p.scrollIntoView();
}

// Page mode: the chapter is laid out in columns one screen wide, shown one at a time.
function layoutPages() {
  var c = $("content");
  c.classList.add("paged");
  c.style.columnWidth = (pageWidth() - 32) + "px";
  c.style.height = (window.innerHeight - $("viewport").offsetTop - 56) + "px";
  pageCount = Math.max(1, Math.round(c.scrollWidth / pageWidth()));
}

function pageWidth() { return $("viewport").clientWidth; }

function showPage(p) {
  currentPage = Math.min(Math.max(p, 1), pageCount);
  $("content").style.transform = "translateX(" + (-(currentPage - 1) * pageWidth()) + "px)";
  $("page-no").textContent = currentPage + " / " + pageCount;
  enableButtons();
  J.changeScrollOrPageCallbackHandler(currentPage);
}

function enableButtons() {
  $("prev-btn").disabled = ci.noback && currentPage == 1;
  $("next-btn").disabled = ci.nonext && currentPage == pageCount;
}

function prev() {
  if (ci.mode == "page" && currentPage > 1) return showPage(currentPage - 1);
  if (!ci.noback) J.prevChapterCallbackHandler(ci.mode == "page" ? "pagebase" : "");
}

function next() {
  if (ci.mode == "page" && currentPage < pageCount) return showPage(currentPage + 1);
  if (!ci.nonext) J.nextChapterCallbackHandler("");
}

// Java's answers to the gestures.
function swipeAction(book, chapter) { J.moveChapterWithNameCallbackHandler(book, chapter); }

function draggingAction(book, chapter) {
  $("gesture").textContent = book + " " + chapter + (book == "시 편" ? "편" : "장");
  $("gesture").classList.remove("hidden");
}

function closeGestureAction() { $("gesture").classList.add("hidden"); }

// A quick flick is a swipe (page mode turns the page); each drag distance the finger travels is one
// chapter further, and release goes there.
function initGestures() {
  var start = null, steps = 0, dragged = false;
  document.addEventListener("touchstart", function (e) {
    start = !anyPanelOpen() ? { x: e.touches[0].clientX, y: e.touches[0].clientY } : null;
    steps = 0;
    dragged = false;
    if (start) J.initSwipDragEventCallbackHandler();
  });
  document.addEventListener("touchmove", function (e) {
    if (!start) return;
    var dx = e.touches[0].clientX - start.x, dy = e.touches[0].clientY - start.y;
    if (!dragged && Math.abs(dx) < Math.abs(dy)) return;
    var want = -Math.trunc(dx / ci.dragging);
    while (steps < want) { steps++; dragged = true; J.draggingCall(1); }
    while (steps > want) { steps--; dragged = true; J.draggingCall(-1); }
  });
  document.addEventListener("touchend", function (e) {
    if (!start) return;
    var dx = e.changedTouches[0].clientX - start.x, dy = e.changedTouches[0].clientY - start.y;
    start = null;
    if (dragged) J.dragEndCall();
    else if (Math.abs(dx) > 50 && Math.abs(dx) > 2 * Math.abs(dy)) {
      if (ci.mode == "page") { if (dx < 0) next(); else prev(); }
      else J.swipeCall(dx < 0 ? 1 : -1);
    }
  });
}

// The book index, as select boxes or as buttons: a book, then a chapter, opens it.
function initIndex() {
  var radios = document.getElementsByName("idxtype");
  function show(type) {
    $("idx-select").classList.toggle("hidden", type != 0);
    $("idx-btn").classList.toggle("hidden", type != 1);
  }
  for (var i = 0; i < 2; i++) {
    radios[i].checked = ci.indexChecked[i] == "checked";
    radios[i].onchange = function () { show(+this.value); J.saveOptionCallbackHandler("indexing_type", this.value); };
  }
  show(ci.index[1] == "active" ? 1 : 0);
  fillSelect($("idx-book"), "책 선택", 1, 66, function (n) { return BOOKS[n - 1][0]; });
  $("idx-book").onchange = function () {
    var b = +this.value;
    fillSelect($("idx-chapter"), "장 선택", 1, b ? BOOKS[b - 1][1] : 0, function (n) { return n; });
  };
  $("idx-chapter").onchange = function () {
    if (+this.value) J.moveChapterCallbackHandler(+$("idx-book").value, +this.value);
  };
  var html = "";
  for (var n = 1; n <= 66; n++) html += "<button data-book='" + n + "'>" + BOOKS[n - 1][0] + "</button>";
  $("idx-books").innerHTML = html;
  $("idx-books").onclick = function (e) {
    var b = +e.target.getAttribute("data-book");
    if (!b) return;
    var html = "<hr><b>" + BOOKS[b - 1][0] + "</b><br>";
    for (var c = 1; c <= BOOKS[b - 1][1]; c++) html += "<button data-book='" + b + "' data-chapter='" + c + "'>" + c + "</button>";
    $("idx-chapters").innerHTML = html;
  };
  $("idx-chapters").onclick = function (e) {
    var c = +e.target.getAttribute("data-chapter");
    if (c) J.moveChapterCallbackHandler(+e.target.getAttribute("data-book"), c);
  };
}

// The actions on the tapped verse.
function act(name) {
  var v = selected;
  if (name == "close") closePanels();
  else if (name == "location") {
    J.addMarkingCallbackHandler("location", toggle(fast_l_icon_lines, v) ? "add" : "del", ci.booknum, ci.chapter, v);
    refreshVerse(v);
  } else if (name == "highlight") {
    J.addMarkingCallbackHandler("highlight", toggle(fast_h_lines, v) ? "add" : "del", ci.booknum, ci.chapter, v);
    refreshVerse(v);
  } else if (name == "prevmark") J.moveLocationMarkCallbackHandler("prev", v);
  else if (name == "nextmark") J.moveLocationMarkCallbackHandler("next", v);
  else if (name == "memo") {
    $("memo-title").textContent = bookName() + " " + ci.chapter + ":" + v + " 메모";
    $("memo-text").value = "";
    openPanel("memo");
    J.loadMemoCallbackHandler(ci.booknum, ci.chapter, v);
  } else if (name == "memosave" || name == "memoremove") {
    var text = $("memo-text").value;
    var save = name == "memosave" && text.trim() != "";
    J.saveMemoCallbackHandler(save ? "save" : "remove", ci.booknum, ci.chapter, v, text);
    if (has(fast_m_icon_lines, v) != save) toggle(fast_m_icon_lines, v);
    refreshVerse(v);
    closePanels();
  } else if (name == "copy") J.copyCallbackHandler(ci.booknum, ci.chapter, v, Math.max(1, +$("copy-count").value || 1));
  else if (name == "record") {
    recording = !recording;
    J.recordVerseCallbackHandler(ci.booknum, ci.chapter, v, recording);
    $("record-btn").classList.toggle("on", recording);
    $("record-btn").textContent = recording ? "녹음 정지" : "녹음";
  } else if (name == "play") {
    setPlaying(!playing);
    J.playVerseCallbackHandler(ci.booknum, ci.chapter, v, playing);
  }
}

function setPlaying(on) {
  playing = on;
  $("play-btn").classList.toggle("on", on);
  $("play-btn").textContent = on ? "재생 정지" : "재생";
}

// Java's answers to the verse actions.
function refreshMemoContents(html) { $("memo-text").value = html.replace(/<br>/g, "\n"); }

function activateNextVerse(v) {
  selected = v;
  activate(v);
}

function endPlayCallRun(errortype) {
  setPlaying(false);
  if (errortype == 1) toast("재생할 녹음이 없습니다.");
}

function mMsg(text) { toast(text); }

function mCopyMsg(text) { toast(text); }

// The back key: an open panel closes, else Java asks whether to quit.
function checkBackButton() {
  if (!closePanels()) J.callBackCheckBackButton(1);
}

window.addEventListener("load", function () {
  document.body.innerHTML = LAYOUT;
  $("title").innerHTML = ci.title;
  var menu = "";
  for (var i = 0; i < MENU.length; i++) menu += "<a data-call='" + MENU[i][1] + "'>" + MENU[i][0] + "</a>";
  $("menu").innerHTML = menu;
  $("menu").onclick = function (e) {
    var call = e.target.getAttribute("data-call");
    if (call) { closePanels(); J[call](); }
  };
  $("menu-btn").onclick = function () { openPanel("menu"); };
  $("index-btn").onclick = function () { openPanel("index"); };
  $("prev-btn").onclick = prev;
  $("next-btn").onclick = next;
  enableButtons();
  document.body.addEventListener("click", function (e) {
    var a = e.target.getAttribute("data-act");
    if (a) return act(a);
    var p = e.target.closest(".verse");
    if (p && !anyPanelOpen()) {
      selected = +p.getAttribute("data-verse");
      activate(selected);
      $("act-title").textContent = bookName() + " " + ci.chapter + ":" + selected;
      openPanel("actions");
    }
  });
  renderVerses();
  initIndex();
  initGestures();
  if (ci.mode == "page") {
    layoutPages();
    showPage(ci.pageset < 0 ? pageCount : ci.pageset);
    window.addEventListener("resize", function () { layoutPages(); showPage(currentPage); });
  } else {
    window.scrollTo(0, ci.scrollset);
    window.addEventListener("scroll", function () { J.changeScrollOrPageCallbackHandler(Math.round(window.scrollY)); });
  }
  if (ci.defaultVerse > 0) activateNextVerse(ci.defaultVerse);
  if (ci.recording == 1) {
    activateNextVerse(1);
    setPlaying(true);
  }
  J.notifyWindowWidth(window.innerWidth);
  J.pageLoadCompleteCallbackHandler();
});
