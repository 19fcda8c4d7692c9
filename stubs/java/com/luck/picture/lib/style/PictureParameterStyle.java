// Stand-in for com.luck.picture.lib.style.PictureParameterStyle.
package com.luck.picture.lib.style;

public class PictureParameterStyle {
}
