/* The order page's script (written here): its buttons hand their calls to the client (ChapterProductRichInfo). */

/* An order, bind, month, volume or out-link button: the client acts on its id. */
function chapterProductInfoClicked(btnId) {
    obletec.callBackClient("chapterProductInfoClicked", JSON.stringify({"btn_id": btnId}));
}

/* The recharge button beside the coupon balance. */
function rechargebtnclick() {
    obletec.callBackClient("rechargebtnclick", "{}");
}

/* The recharge button (id "buttonid") shows pressed while touched. */
function touchstart() {
    document.getElementById("buttonid").style.opacity = "0.6";
}

function touchend() {
    document.getElementById("buttonid").style.opacity = "";
}
