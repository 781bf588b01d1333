// Plain helpers shared by the pages: call the JSON API and render rows.
async function api(url, options = {}) {
    const opts = Object.assign({ credentials: 'same-origin', headers: {} }, options);
    if (opts.body && !(opts.body instanceof FormData) && typeof opts.body !== 'string') {
        opts.body = JSON.stringify(opts.body);
        opts.headers['Content-Type'] = 'application/json';
    }
    opts.headers['Accept'] = 'application/json';
    const res = await fetch(url, opts);
    const json = await res.json().catch(() => ({}));
    if (!res.ok) {
        alert(json.message || res.status);
        throw json;
    }
    return json;
}

function table(el, rows, columns) {
    const cols = columns || (rows.length ? Object.keys(rows[0]) : []);
    const esc = v => String(v ?? '').replace(/[&<>"]/g, c => ({ '&': '&amp;', '<': '&lt;', '>': '&gt;', '"': '&quot;' })[c]);
    el.innerHTML = '<table><tr>' + cols.map(c => '<th>' + esc(typeof c === 'object' ? c.label : c) + '</th>').join('') + '</tr>'
        + rows.map(r => '<tr>' + cols.map(c => '<td>' + (c.render ? c.render(r) : esc(typeof r[c] === 'object' && r[c] !== null ? JSON.stringify(r[c]) : r[c])) + '</td>').join('') + '</tr>').join('')
        + '</table>';
}

function qs(form) {
    return new URLSearchParams(new FormData(form)).toString();
}

// The search field of the shared nav: each result of the global search as a link to its page.
function globalSearch(form) {
    api('/api/search/global?' + qs(form)).then(r => {
        const el = document.getElementById('globalSearchResults');
        el.replaceChildren(...r.data.map(x => Object.assign(document.createElement('a'),
            { href: x.href, textContent: x.type + ' ' + x.accessId + ' ' + x.name })));
        if (!r.data.length) el.textContent = 'No results';
    });
}
