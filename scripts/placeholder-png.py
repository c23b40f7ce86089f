#!/usr/bin/env python3
"""Writes a plain placeholder PNG: placeholder-png.py FILE W H #RRGGBB[AA] [rect|circle]."""
import zlib, struct, sys
def png(path, w, h, rgba, shape='rect'):
    r,g,b,a = rgba
    rows = b''
    for y in range(h):
        row = b'\x00'
        for x in range(w):
            inside = True
            if shape == 'circle':
                inside = (x-w/2+.5)**2 + (y-h/2+.5)**2 <= (w/2)**2
            row += bytes((r,g,b,a if inside else 0))
        rows += row
    def chunk(t, d): return struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t+d) & 0xffffffff)
    data = b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 6, 0, 0, 0)) + chunk(b'IDAT', zlib.compress(rows, 9)) + chunk(b'IEND', b'')
    open(path, 'wb').write(data)
if __name__ == '__main__':
    path, w, h, color = sys.argv[1], int(sys.argv[2]), int(sys.argv[3]), sys.argv[4]
    shape = sys.argv[5] if len(sys.argv) > 5 else 'rect'
    c = color.lstrip('#'); rgba = tuple(int(c[i:i+2],16) for i in (0,2,4)) + ((int(c[6:8],16),) if len(c)==8 else (255,))
    png(path, w, h, rgba, shape)
