#!/usr/bin/env python3
"""Writes target/res-public/values/public.xml: pins each R.java id that the code names (and the
numeric ids the code uses), so the table that aapt builds has the ids that R.java holds."""
import os, re, sys
r = open('src/main/java/com/developer/utsav/magnetdownloader2/R.java').read()
code = ''
for root in ('src/main/java', 'stubs', 'src/test/java'):
    for d, _, fs in os.walk(root):
        for f in fs:
            if f.endswith('.java') and f != 'R.java':
                code += open(os.path.join(d, f), encoding='utf-8').read()
res = ''
for root in sys.argv[1:]:
    for d, _, fs in os.walk(root):
        for f in fs:
            res += f + '\n' + (open(os.path.join(d, f), encoding='utf-8', errors='ignore').read() if f.endswith('.xml') else '')
used = set(re.findall(r'\bR\.(\w+)\.(\w+)', code))
out, missing = [], []
for t, body in re.findall(r'static final class (\w+) \{(.*?)\n\s*\}', r, re.S):
    for name, val in re.findall(r'int (\w+) ?= ?(0x[0-9a-fA-F]+)', body):
        if (t, name) not in used and str(int(val, 16)) not in code:
            continue
        defined = re.search(r'(name="%s"|@\+id/%s"|^%s\.\w+$)' % (name, name, name), res, re.M)
        if t == 'id':  # an id needs no file of its own: declare it here
            out.append('    <item type="id" name="%s"/>' % name)
        if defined or t == 'id':
            out.append('    <public type="%s" name="%s" id="%s"/>' % (t, name, val))
        else:
            missing.append('%s/%s' % (t, name))
os.makedirs('target/res-public/values', exist_ok=True)
open('target/res-public/values/public.xml', 'w').write('<resources>\n%s\n</resources>\n' % '\n'.join(out))
if missing:
    print('not yet defined: ' + ' '.join(missing), file=sys.stderr)
