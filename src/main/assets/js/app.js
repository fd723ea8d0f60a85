/* The lane reader's page settings, as ArticleWebView applies them: font level 0-3, theme 0 white,
   1 sepia, 2 night, text alignment 0 left, 1 justified. */
var app = {
    fontSizes: ['90%', '100%', '120%', '140%'],
    themes: [['#ffffff', '#222222'], ['#f4ecd8', '#5b4636'], ['#111111', '#dddddd']],
    setFontLevel: function (level) {
        document.body.style.fontSize = app.fontSizes[level] || '100%';
    },
    setTheme: function (theme) {
        var colors = app.themes[theme] || app.themes[0];
        document.body.style.backgroundColor = colors[0];
        document.body.style.color = colors[1];
    },
    setTextAlign: function (mode) {
        document.body.style.textAlign = mode == 1 ? 'justify' : 'left';
    },
    scrollToEndElement: function () {
        window.scrollTo(0, document.body.scrollHeight);
    }
};
