/* Calls from ArticleWebView into the page, answered through its "webApi" bridge. */
function elementsWithId() {
    return document.querySelectorAll('body [id]');
}

/* The first element with an id in view is the reading position. */
function getVisibleElements(x, y) {
    var all = elementsWithId();
    for (var i = 0; i < all.length; i++) {
        var box = all[i].getBoundingClientRect();
        if (box.bottom > 0 && box.top < window.innerHeight) {
            webApi.foundFirstVisibleElementId(all[i].id);
            webApi.currentElementChanged(all[i].id, all[i].tagName.toLowerCase());
            return;
        }
    }
}

/* The page's pictures with their place on the page, in CSS pixels. */
function getVisibleImages(x, y) {
    var images = document.getElementsByTagName('img');
    var list = [];
    for (var i = 0; i < images.length; i++) {
        var box = images[i].getBoundingClientRect();
        list.push({src: images[i].getAttribute('src'), x: Math.round(box.left + window.scrollX),
            y: Math.round(box.top + window.scrollY), w: Math.round(box.width), h: Math.round(box.height)});
    }
    webApi.passObject(JSON.stringify(list));
}

function scrollToElementId(id) {
    var element = document.getElementById(String(id));
    if (element) element.scrollIntoView();
}

/* A tap on a quote hands its text to the reader. */
function findQuoteAtPosition(x, y) {
    var element = document.elementFromPoint(x, y);
    while (element && element.tagName && element.tagName.toLowerCase() != 'blockquote') element = element.parentNode;
    if (element && element.tagName) webApi.onQuotePress(element.textContent.trim());
}
