#!/usr/bin/env python3
"""Android side of the Maven build, run in generate-sources after the AARs are copied to target/aars.
For each AAR: its classes.jar is unpacked into target/classes (target/test-classes for test AARs),
and a copy of its res is edited so that Debian's aapt v1 reads it. Then one aapt call compiles the app's res with
every AAR's res, writes R for the app, the packages the code names and each library, and links target/resources.ap_,
which Robolectric loads through com/android/tools/test_config.properties."""
import os, re, shutil, subprocess, zipfile

top = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
target = os.path.join(top, 'target')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
APP_PACKAGES = ['com.zennerix.demo', 'app.ui']


def prep_res(src, dst):
    """The edits aapt v1 needs on newer AAR res."""
    shutil.rmtree(dst, ignore_errors=True)
    shutil.copytree(src, dst)
    for q in os.listdir(dst):
        m = re.search(r'-v(\d+)$', q)
        if m and int(m.group(1)) > 29:
            shutil.rmtree(os.path.join(dst, q))
    files = [os.path.join(d, f) for d, _, fs in os.walk(dst) for f in fs if f.endswith('.xml')]
    macros = {}
    for p in files:
        macros.update(re.findall(r'<macro name="([^"]+)">(.*?)</macro>', open(p, encoding='utf-8').read(), re.S))
    for p in files:
        s = o = open(p, encoding='utf-8').read()
        s = re.sub(r'\s*<macro name="[^"]+">.*?</macro>', '', s, flags=re.S)
        for _ in range(5):
            s = re.sub(r'@macro/([\w.]+)', lambda m: macros[m.group(1)], s)
        s = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', s)
        s = re.sub(r'<id name="([^"]+)">\s*</id>', r'<item type="id" name="\1"/>', s)
        s = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', s)
        s = re.sub(r'<dimen name="([^"]+)">([\d.]+%)</dimen>',
                   r'<item name="\1" type="dimen" format="fraction">\2</item>', s)
        s = re.sub(r'<attr name="android:lStar"\s*/>', '', s)
        if os.sep + 'layout' in p:
            s = re.sub(r'"@id/', r'"@+id/', s)
        if s != o:
            open(p, 'w', encoding='utf-8').write(s)


LSTAR = 0x0101055c  # android:lStar (API 31), which aapt v1 can't resolve against API 29's framework


def add_lstar(path):
    """Puts back the android:lStar entry prep_res took out of ColorStateListItem, where core's colour inflater reads it."""
    s = open(path, encoding='utf-8').read()
    m = re.search(r'(int\[\] ColorStateListItem = \{)([^}]*)\}', s)
    if not m:
        return
    ids = [int(x, 16) for x in re.findall(r'0x[0-9a-f]+', m.group(2))]
    pos = sum(1 for i in ids if i < LSTAR)
    ids.insert(pos, LSTAR)
    s = s[:m.start(2)] + ' ' + ', '.join('0x%08x' % i for i in ids) + ' ' + s[m.end(2):]
    s = re.sub(r'(int ColorStateListItem_\w+ = )(\d+);',
               lambda n: n.group(1) + str(int(n.group(2)) + (int(n.group(2)) >= pos)) + ';', s)
    s = s.replace('public static final int ColorStateListItem_alpha',
                  'public static final int ColorStateListItem_android_lStar = %d;\n        '
                  'public static final int ColorStateListItem_alpha' % pos, 1)
    open(path, 'w', encoding='utf-8').write(s)


def main():
    aars = [os.path.join(d, f) for d, _, fs in os.walk(os.path.join(target, 'aars')) for f in fs if f.endswith('.aar')]
    res_dirs, packages = [], []
    for aar in sorted(aars):
        name = os.path.basename(aar)[:-4]
        out = os.path.join(target, 'aar', name)
        stamp = os.path.join(out, '.done')
        classes = os.path.join(target, 'test-classes' if '/androidx/test/' in aar else 'classes')
        if not os.path.exists(stamp) or not os.path.isdir(classes):
            shutil.rmtree(out, ignore_errors=True)
            with zipfile.ZipFile(aar) as z:
                z.extractall(out)
            if os.path.exists(os.path.join(out, 'classes.jar')):
                with zipfile.ZipFile(os.path.join(out, 'classes.jar')) as z:
                    z.extractall(classes)
            if os.path.isdir(os.path.join(out, 'res')):
                prep_res(os.path.join(out, 'res'), os.path.join(out, 'res-aapt'))
            open(stamp, 'w').close()
        manifest = open(os.path.join(out, 'AndroidManifest.xml'), encoding='utf-8').read()
        package = re.search(r'package="([^"]+)"', manifest).group(1)
        if os.path.isdir(os.path.join(out, 'res-aapt')):
            res_dirs.append(os.path.join(out, 'res-aapt'))
            packages.append(package)
    gen = os.path.join(target, 'generated-sources', 'r')
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    apk = os.path.join(target, 'resources.ap_')
    cmd = ['aapt', 'package', '-f', '-m', '-M', os.path.join(top, 'src/main/AndroidManifest.xml'),
           '-S', os.path.join(top, 'src/main/res')]
    for d in res_dirs:
        cmd += ['-S', d]
    cmd += ['--auto-add-overlay', '--extra-packages', ':'.join(APP_PACKAGES + sorted(set(packages))),
            '-I', FRAMEWORK, '-J', gen, '-F', apk]
    subprocess.run(cmd, check=True)
    for d, _, fs in os.walk(gen):
        for f in fs:
            add_lstar(os.path.join(d, f))
    conf = os.path.join(target, 'test-classes', 'com', 'android', 'tools')
    os.makedirs(conf, exist_ok=True)
    with open(os.path.join(conf, 'test_config.properties'), 'w') as f:
        f.write('android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.zennerix.app\n'
                % (os.path.join(top, 'src/main/AndroidManifest.xml'), apk))


if __name__ == '__main__':
    main()
