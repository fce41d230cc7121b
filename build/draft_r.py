#!/usr/bin/env python3
"""Writes a draft R (every R.<type>.<name> the code names, per ../shared/docs/gaps/resources.tsv) to
target/draft-r, so that the Java tree can be checked before src/main/res holds everything. Not used by the build."""
import os, collections
here = os.path.dirname(os.path.abspath(__file__))
rows = open(os.path.join(here, '../../shared/docs/gaps/resources.tsv')).read().splitlines()[1:]
names = collections.defaultdict(set)
for r in rows:
    c = r.split('\t')
    names[c[1]].add(c[2])
names['id'].add('dataBinding')
body = []
n = 0x7f010000
for t in sorted(names):
    body.append(f'  public static final class {t} {{')
    for nm in sorted(names[t]):
        n += 1
        if t == 'styleable' and '_' not in nm:
            body.append(f'    public static final int[] {nm} = {{}};')
        else:
            body.append(f'    public static final int {nm} = {n};')
    body.append('  }')
for pkg, cls in [('com.obrevo.worker', 'R'), ('com.talvifen.equipment', 'R'), ('com.talvifen.equipment', 'R2'),
                 ('tw.pelrolio.android.inspectionplan', 'R'), ('com.android.databinding.library', 'R')]:
    d = os.path.join(here, '../target/draft-r', pkg.replace('.', '/'))
    os.makedirs(d, exist_ok=True)
    open(os.path.join(d, cls + '.java'), 'w').write(f'package {pkg};\npublic final class {cls} {{\n' + '\n'.join(body) + '\n}\n')
