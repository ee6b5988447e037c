/* The newspaper pages' own script (written here): what the built pages and the reader call. */
var token = "";
var zoomed = false;
var picIndex = 0;

/* Article text size, level 1 to 5. */
function setFontLevel(unused, level) {
    $(".read_box").css("font-size", (12 + 2 * level) + "px");
}

/* A video's quality: marks the chosen label and puts its url on the play link. */
function changeRadio(prefix, index, count) {
    for (var i = 1; i <= count; i++) {
        $("#" + prefix + "radio_" + i).toggleClass("checked", i == index);
    }
    $("#" + prefix + "radio_input_" + index).attr("checked", "checked");
}

function changeUrl(id, url) {
    var link = $("#" + id);
    link.attr("href", link.attr("href").replace(/'[^']*'/, "'" + url + "'"));
}

/* An article on a downloaded issue's contents page ("content_id:" and its id): the client opens it. */
function startNewsReader(contentId) {
    obletec.callBackClient("startNewsReader", JSON.stringify({"contentID": contentId.replace("content_id:", "")}));
}

/* A picture of a downloaded issue's article (its group's markup): the client opens the picture viewer on it. */
function startLocalPicReader(imageGroup, token, local) {
    obletec.callBackClient("startLocalPicReader", JSON.stringify({"IMAGE_GROUP": imageGroup, "local": local}));
}

/* The picture viewer: back, zoom on a tap, and the next or previous picture. */
function goBack(token) {
    obletec.callBackClient("goBack", "{}");
}

function toggleZoom() {
    zoomed = !zoomed;
    obletec.callBackClient(zoomed ? "zoom" : "noZoom", "{}");
}

function showPicture(index) {
    if (index < 0 || index >= $("#imgs_tj .nav_content_list").size()) {
        return;
    }
    picIndex = index;
    $("#imgs_tj").css("-webkit-transform", "translate3d(" + (-index * IMG_WIDTH) + "px, 0, 0)");
}

function nextPicture(token) {
    showPicture(picIndex + 1);
}

function prevPicture(token) {
    showPicture(picIndex - 1);
}

/* A reload starts with an empty session. */
function clearSessionStorage() {
    sessionStorage.clear();
}
