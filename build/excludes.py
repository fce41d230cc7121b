#!/usr/bin/env python3
"""Rewrites the compiler's excludes in pom.xml: every source file that does not compile yet, with every
file that needs one of them, so that what is in the build compiles. Uses the aapt-built R
(run `mvn -o generate-sources` first). Usage: python3 build/excludes.py"""
import os, re, subprocess, tempfile
os.chdir(os.path.join(os.path.dirname(os.path.abspath(__file__)), '..'))
roots = ['src/main/java', 'stubs/java']
files = []
for r in roots:
    for d, _, fs in os.walk(r):
        files += [os.path.join(d, f) for f in fs if f.endswith('.java')]
gen = []
for d, _, fs in os.walk('target/generated-sources/r'):
    gen += [os.path.join(d, f) for f in fs if f.endswith('.java')]
cp = open('target/classpath.txt').read().strip() + ':target/classes'
src = {f: open(f, encoding='utf-8', errors='replace').read() for f in files}

def fqn(f):
    for r in roots:
        if f.startswith(r + '/'):
            return f[len(r) + 1:-5].replace('/', '.')
names = {fqn(f): f for f in files if '.' not in os.path.basename(f)[:-5]}
simple = {}
for n, f in names.items():
    simple.setdefault(n.rsplit('.', 1)[1], []).append(n)

def users(dropped):
    """files whose text names a class of a dropped file (same package or imported)"""
    out = set()
    dn = {fqn(f) for f in dropped}
    for f, s in src.items():
        if f in dropped:
            continue
        pkg = fqn(f).rsplit('.', 1)[0]
        for n in dn:
            p, c = n.rsplit('.', 1)
            if re.search(r'\b' + re.escape(c) + r'\b', s) and (
                    p == pkg or re.search(r'import\s+(static\s+)?' + re.escape(n) + r'\b', s)
                    or re.search(r'import\s+' + re.escape(p) + r'\.\*;', s) or (n + '.') in s or (n + ';') in s):
                out.add(f)
                break
    return out

pieces = {f for f in files if re.search(r'\.\d+\.java$', f)}
dropped = set(pieces)
while True:
    keep = [f for f in files if f not in dropped] + gen
    with tempfile.TemporaryDirectory() as t:
        open(t + '/list', 'w').write('\n'.join(keep))
        r = subprocess.run(['javac', '-J-Xmx3g', '-d', t + '/c', '-cp', cp, '-encoding', 'UTF-8', '-proc:none',
                            '-nowarn', '-Xmaxerrs', '100000', '-implicit:none', '-sourcepath', t + '/none', '@' + t + '/list'],
                           capture_output=True, text=True)
    bad = {m for m in re.findall(r'^(\S+\.java):\d+: error', r.stderr, re.M)} - dropped
    print(f'{len(keep) - len(gen)} files in, {len(bad)} with errors')
    if not bad and r.returncode == 0:
        break
    if not bad:
        print(r.stderr[-3000:]); raise SystemExit(1)
    new = set(bad)
    while new:
        dropped |= new
        new = users(new) - dropped
p = open('pom.xml').read()
ex = ''.join(f'            <exclude>{f.split("/", 3)[3] if f.startswith("src/main/java/") else f.split("/", 2)[2]}</exclude>\n'
             for f in sorted(dropped))
p = re.sub(r'(<excludes>\n\s*<!--[^\n]*-->\n).*?(\s*</excludes>)', lambda m: m.group(1) + ex.rstrip('\n') + m.group(2), p, flags=re.S)
open('pom.xml', 'w').write(p)
print(f'{len(files) - len(dropped)} of {len(files)} files in the build; {len(dropped)} excluded')
