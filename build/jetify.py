#!/usr/bin/env python3
"""Unpacks a jar into a folder, moving class references from the old Android support library to AndroidX
(what Android's Gradle build calls Jetifier): some AARs on Maven Central were built against android.support."""
import os, struct, sys, zipfile

MAP = [  # longest prefixes first
    ("android/support/design/widget/AppBarLayout", "com/google/android/material/appbar/AppBarLayout"),
    ("android/support/design/widget/CoordinatorLayout", "androidx/coordinatorlayout/widget/CoordinatorLayout"),
    ("android/support/v4/view/ViewPager", "androidx/viewpager/widget/ViewPager"),
    ("android/support/v4/widget/NestedScrollView", "androidx/core/widget/NestedScrollView"),
    ("android/support/v7/widget/RecyclerView", "androidx/recyclerview/widget/RecyclerView"),
    ("android/support/v4/content/", "androidx/core/content/"),
    ("android/support/v4/view/", "androidx/core/view/"),
    ("android/support/annotation/", "androidx/annotation/"),
]

def fix(text):
    for old, new in MAP:
        text = text.replace(old, new)
    return text

def rewrite(data):
    out = bytearray(data[:10])
    count = struct.unpack(">H", data[8:10])[0]
    i, n = 10, 1
    while n < count:
        tag = data[i]
        if tag == 1:
            length = struct.unpack(">H", data[i + 1:i + 3])[0]
            raw = data[i + 3:i + 3 + length]
            text = raw.decode("utf-8", "surrogatepass") if b"android/support/" in raw else None
            raw = fix(text).encode("utf-8", "surrogatepass") if text else raw
            out += bytes([1]) + struct.pack(">H", len(raw)) + raw
            i += 3 + length
        else:
            size = {3: 5, 4: 5, 5: 9, 6: 9, 7: 3, 8: 3, 9: 5, 10: 5, 11: 5, 12: 5, 15: 4, 16: 3, 17: 5, 18: 5, 19: 3, 20: 3}[tag]
            out += data[i:i + size]
            i += size
            if tag in (5, 6):
                n += 1
        n += 1
    return bytes(out + data[i:])

jar, dest = sys.argv[1], sys.argv[2]
with zipfile.ZipFile(jar) as z:
    for info in z.infolist():
        if info.is_dir():
            continue
        data = z.read(info)
        if info.filename.endswith(".class") and b"android/support/" in data:
            data = rewrite(data)
        path = dest + "/" + info.filename
        os.makedirs(os.path.dirname(path), exist_ok=True)
        with open(path, "wb") as f:
            f.write(data)
