#!/usr/bin/env python3
"""Rewrites an unpacked AAR's res/ (written for aapt2) so that aapt 1 takes it:
<id name="x"/> becomes <item name="x" type="id"/>; format=".." goes from <attr name="android:..">;
every @+id/x the AAR uses is declared in a values file of its own; the API-31 <attr name="android:lStar"/>
(androidx.core 1.8's ColorStateListItem) becomes an app attr android_lStar, which keeps the styleable's
R field ColorStateListItem_android_lStar and its index."""
import os
import re
import sys

res = sys.argv[1]
declared, used = set(), set()
for root, _, names in os.walk(res):
    for n in names:
        if not n.endswith(".xml"):
            continue
        p = os.path.join(root, n)
        with open(p, encoding="utf-8") as f:
            text = f.read()
        new = re.sub(r'<id\s+name="([^"]+)"\s*/>', r'<item name="\1" type="id"/>', text)
        new = re.sub(r'<id\s+name="([^"]+)"\s*>\s*</id>', r'<item name="\1" type="id"/>', new)
        new = re.sub(r'(<attr\s+name="android:[^"]+")\s+format="[^"]*"', r'\1', new)
        new = re.sub(r'<attr\s+format="[^"]*"\s+(name="android:[^"]+")', r'<attr \1', new)
        new = re.sub(r'<attr\s+name="android:lStar"\s*/>', '<attr format="float" name="android_lStar"/>', new)
        if os.path.basename(root).startswith("values"):
            declared.update(re.findall(r'<item\s+name="([^"]+)"\s+type="id"', new))
            declared.update(re.findall(r'<item\s+type="id"\s+name="([^"]+)"', new))
        used.update(re.findall(r'@\+id/(\w+)', new))
        if new != text:
            with open(p, "w", encoding="utf-8") as f:
                f.write(new)
missing = sorted(used - declared)
if missing:
    os.makedirs(os.path.join(res, "values"), exist_ok=True)
    with open(os.path.join(res, "values", "zz_aapt_ids.xml"), "w", encoding="utf-8") as f:
        f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
        f.writelines(f'  <item name="{i}" type="id"/>\n' for i in missing)
        f.write("</resources>\n")
