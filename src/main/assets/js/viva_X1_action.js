/* The 2012 magazine pages' own script (written here): the text size that the reader sets. */
function changeFontSize(size) {
    document.body.style.fontSize = size + "px";
}

/* A page opens with the size the reader puts in its URL (?fontsize=N). */
window.addEventListener("load", function () {
    var size = /[?&]fontsize=(\d+)/.exec(location.search);
    if (size) {
        changeFontSize(size[1]);
    }
});
