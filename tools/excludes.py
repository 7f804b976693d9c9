#!/usr/bin/env python3
"""Recomputes the pom's exclude list: the sources that do not compile yet.

Run `mvn generate-sources` first (it writes target/classpath.txt, target/aar-classes and the R
classes), then `python3 tools/excludes.py` (with `mvn -Dbuild.dir=DIR`, `BUILD_DIR=DIR python3 ...`). It compiles every source with javac, drops the files
that report errors, and compiles again until the rest compiles clean; what was dropped becomes the
exclude list between the EXCLUDES markers of pom.xml. A file that was in the build and now fails is
named on stderr (a regression to mend, not to exclude).
  --check   only report, leave pom.xml alone
"""
import os, re, subprocess, sys, tempfile

ROOTS = ['src/main/java', 'stubs/java']
TARGET = os.environ.get('BUILD_DIR', 'target')
BEGIN = '<!-- EXCLUDES: the sources that do not compile yet; this list only shrinks -->'
END = '<!-- /EXCLUDES -->'


def sources():
    res = {}
    for root in ROOTS:
        for dp, dn, fn in os.walk(root):
            for f in fn:
                if f.endswith('.java') and not f.endswith('.2.java'):
                    p = os.path.join(dp, f)
                    res[os.path.relpath(p, root)] = os.path.abspath(p)
    return res


def javac(files, work):
    cp = open(os.path.join(TARGET, 'classpath.txt')).read().strip() + ':' + os.path.abspath(os.path.join(TARGET, 'aar-classes'))
    gen = []
    for dp, dn, fn in os.walk(os.path.join(TARGET, 'generated-sources/r')):
        gen += [os.path.abspath(os.path.join(dp, f)) for f in fn if f.endswith('.java')]
    lst = os.path.join(work, 'sources.txt')
    open(lst, 'w').write('\n'.join(files + gen) + '\n')
    empty = os.path.join(work, 'empty')
    os.makedirs(empty, exist_ok=True)
    run = subprocess.run(['javac', '-source', '17', '-target', '17', '-encoding', 'UTF-8', '-nowarn',
                          '-proc:none', '-Xmaxerrs', '1000000', '-J-Xmx3g', '-d', os.path.join(work, 'classes'),
                          '-cp', cp, '-sourcepath', empty, '@' + lst],
                         capture_output=True, text=True)
    return run.returncode, run.stdout + run.stderr


def failing(out):
    return {m.group(1) for m in re.finditer(r'^(/\S+?\.java):\d+: error:', out, re.M)}


def main():
    pom = open('pom.xml').read()
    i, j = pom.index(BEGIN) + len(BEGIN), pom.index(END)
    before = set(re.findall(r'<exclude>([^<]+)</exclude>', pom[i:j]))
    src = sources()
    cand = dict(src)
    with tempfile.TemporaryDirectory() as work:
        while True:
            rc, out = javac(sorted(cand.values()), work)
            bad = failing(out)
            if not bad:
                if rc != 0:
                    sys.exit('javac failed outside the sources (pom.xml left alone):\n' + out[-3000:])
                break
            rel = {k for k, v in cand.items() if v in bad}
            if not rel:
                sys.exit('errors in files outside the sources:\n' + out[-3000:])
            for k in rel:
                del cand[k]
            print(f'{len(rel)} failing, {len(cand)} left', file=sys.stderr)
    now = sorted(set(src) - set(cand))
    tracked = set(subprocess.run(['git', 'ls-files'] + ROOTS, capture_output=True, text=True).stdout.split())
    regress = sorted(k for k in set(now) - before if any(os.path.join(r, k) in tracked for r in ROOTS)) if before else []
    for k in regress:
        print('no longer compiles: ' + k, file=sys.stderr)
    print(f'{len(cand)} of {len(src)} sources compile; {len(before - set(now))} left the exclude list')
    if '--check' in sys.argv:
        return
    body = ''.join(f'\n            <exclude>{k}</exclude>' for k in now)
    open('pom.xml', 'w').write(pom[:i] + body + '\n            ' + pom[j:])


if __name__ == '__main__':
    main()
