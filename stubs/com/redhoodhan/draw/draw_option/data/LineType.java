// Stand-in for the com.redhoodhan.draw DrawView library (not served by any registry): only the members this app uses.
package com.redhoodhan.draw.draw_option.data;

public enum LineType {
    SOLID, CHISEL, DASH, ERASER
}
