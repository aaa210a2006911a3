"""Rewrites an AAR's res/values*/*.xml so that Debian's aapt (older than aapt2) reads it:
<id name=".."/> becomes <item type="id" name=".."/>, and an attribute named twice in one
declare-styleable keeps its first entry; a framework attribute gets no format of its own; a layout's
@id/ reference may name an id that no file declares before it (@+id/). android:lStar (API 31, core 1.7 and later)
is dropped from ColorStateListItem: build/prepare.sh gives R the name ColorStateListItem_android_lStar for the
core's own lStar entry, which ColorStateListInflaterCompat reads first."""
import re, sys, pathlib

for path in pathlib.Path(sys.argv[1]).glob('values*/*.xml'):
    text = path.read_text(encoding='utf-8')
    new = re.sub(r'<id name=', '<item type="id" name=', text)
    new = re.sub(r'<attr format="[^"]*" name="android:', '<attr name="android:', new)
    new = re.sub(r'\n\s*<attr name="android:lStar"/>', '', new)

    def dedupe(match):
        seen, out = set(), []
        for line in match.group(0).split('\n'):
            name = re.search(r'<attr name="([^"]+)"', line)
            if name and name.group(1) in seen and line.rstrip().endswith('/>'):
                continue
            if name:
                seen.add(name.group(1))
            out.append(line)
        return '\n'.join(out)

    new = re.sub(r'<declare-styleable.*?</declare-styleable>', dedupe, new, flags=re.S)
    if new != text:
        path.write_text(new, encoding='utf-8')

for path in pathlib.Path(sys.argv[1]).glob('layout*/*.xml'):
    text = path.read_text(encoding='utf-8')
    if '"@id/' in text:
        path.write_text(text.replace('"@id/', '"@+id/'), encoding='utf-8')
