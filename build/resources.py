#!/usr/bin/env python3
"""Build step run by Maven (generate-resources): puts the AARs' classes on the class path, packages
src/main/res with aapt, every id pinned to the committed R.java, and points Robolectric at the apk.

usage: resources.py FRAMEWORK_RES_APK   (run from the project root)
"""
import glob, io, os, re, subprocess, sys, zipfile, xml.etree.ElementTree as ET

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.join(ROOT, 'target')
RES = os.path.join(ROOT, 'src/main/res')
MANIFEST = os.path.join(ROOT, 'src/main/AndroidManifest.xml')
R_JAVA = os.path.join(ROOT, 'src/main/java/com/wt/peidu/R.java')
VALUE_TAGS = {'string-array': 'array', 'integer-array': 'array', 'array': 'array'}


def unpack_aars():
    """Each AAR's classes.jar goes into the main class output; androidx.test's, which Robolectric
    brings, into the test one."""
    for aar in glob.glob(os.path.join(TARGET, 'aars', '*.aar')):
        out = 'test-classes' if os.path.basename(aar).startswith('androidx.test') else 'classes'
        with zipfile.ZipFile(aar) as z:
            if 'classes.jar' in z.namelist():
                zipfile.ZipFile(io.BytesIO(z.read('classes.jar'))).extractall(os.path.join(TARGET, out))


def committed_ids():
    ids, kind = {}, None
    for line in open(R_JAVA, encoding='utf-8'):
        m = re.match(r'\s*public static final class (\w+)', line)
        if m:
            kind = m.group(1)
        m = re.match(r'\s*public static final int (\w+) = (\d+);', line)
        if m:
            ids[(kind, m.group(1))] = int(m.group(2))
    return ids


def packaged_resources():
    found = set()
    for folder in os.listdir(RES) if os.path.isdir(RES) else []:
        kind = folder.split('-')[0]
        for name in os.listdir(os.path.join(RES, folder)):
            path = os.path.join(RES, folder, name)
            if kind != 'values':
                found.add((kind, name.split('.')[0]))
                continue
            for el in ET.parse(path).getroot():
                if el.tag in ('declare-styleable', 'public', 'eat-comment') or not isinstance(el.tag, str):
                    continue
                found.add((el.get('type') if el.tag == 'item' else VALUE_TAGS.get(el.tag, el.tag), el.get('name')))
    return found


def write_public(ids):
    wanted = packaged_resources() | {k for k in ids if k[0] == 'id'}
    lines = ['<?xml version="1.0" encoding="utf-8"?>', '<resources>']
    for kind, name in sorted(wanted):
        if (kind, name) not in ids:
            continue
        if kind == 'id':
            lines.append(f'  <item type="id" name="{name}"/>')
        lines.append(f'  <public type="{kind}" name="{name}" id="0x{ids[(kind, name)]:08x}"/>')
    lines.append('</resources>')
    folder = os.path.join(TARGET, 'res-public', 'values')
    os.makedirs(folder, exist_ok=True)
    with open(os.path.join(folder, 'public.xml'), 'w', encoding='utf-8') as f:
        f.write('\n'.join(lines) + '\n')


def package(framework):
    gen = os.path.join(TARGET, 'aapt-gen')
    os.makedirs(gen, exist_ok=True)
    apk = os.path.join(TARGET, 'resources.ap_')
    args = ['aapt', 'package', '-f', '--auto-add-overlay', '-M', MANIFEST, '-S', os.path.join(TARGET, 'res-public')]
    if os.path.isdir(RES):
        args += ['-S', RES]
    subprocess.run(args + ['-I', framework, '-F', apk, '-J', gen], check=True)
    return apk, glob.glob(os.path.join(gen, '**', 'R.java'), recursive=True)[0]


def check_ids(ids, generated):
    wrong = []
    kind = None
    for line in open(generated, encoding='utf-8'):
        m = re.match(r'\s*public static final class (\w+)', line)
        if m:
            kind = m.group(1)
        m = re.match(r'\s*public static final int (\w+)=(0x[0-9a-f]+);', line)
        if m and ids.get((kind, m.group(1))) != int(m.group(2), 16):
            wrong.append(f'{kind}/{m.group(1)} = {m.group(2)} (R.java: {ids.get((kind, m.group(1)))})')
    if wrong:
        sys.exit('aapt numbered resources unlike the committed R.java:\n  ' + '\n  '.join(wrong))


def main():
    unpack_aars()
    ids = committed_ids()
    write_public(ids)
    apk, generated = package(sys.argv[1])
    check_ids(ids, generated)
    folder = os.path.join(TARGET, 'test-classes', 'com', 'android', 'tools')
    os.makedirs(folder, exist_ok=True)
    with open(os.path.join(folder, 'test_config.properties'), 'w') as f:
        f.write(f'android_merged_manifest={MANIFEST}\nandroid_resource_apk={apk}\nandroid_custom_package=com.wt.peidu\n')


if __name__ == '__main__':
    main()
