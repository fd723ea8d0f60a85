/* Pagination: the article flows into columns one screen wide and is turned sideways. */
function applyPagination() {
    var body = document.body.style;
    body.height = window.innerHeight + 'px';
    body.webkitColumnWidth = window.innerWidth + 'px';
    body.columnWidth = window.innerWidth + 'px';
    body.webkitColumnGap = '0px';
    body.columnGap = '0px';
    body.overflowX = 'scroll';
}

function removePagination() {
    var body = document.body.style;
    body.height = '';
    body.webkitColumnWidth = '';
    body.columnWidth = '';
    body.overflowX = '';
}
