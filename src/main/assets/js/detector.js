/* Readability mode: while it is on, the reading position is reported each time scrolling stops. */
var readability = {on: false, timer: null};

function enableReadability(scrollDirection) {
    readability.on = true;
    getVisibleElements(-1, -1);
}

function disableReadability() {
    readability.on = false;
}

window.addEventListener('scroll', function () {
    clearTimeout(readability.timer);
    readability.timer = setTimeout(function () {
        if (readability.on) getVisibleElements(-1, -1);
        getVisibleImages(-1, -1);
    }, 300);
});
