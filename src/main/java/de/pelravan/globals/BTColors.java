/*
 * Defines fixed pastel colors and derives two title-gradient colors from the active look and feel,
 * storing them in UIManager under the two key constants. The gradient colors reflect whichever
 * look and feel is active when initColors runs, because it reads that look and feel's base or
 * caption color at call time.
 */
package de.pelravan.globals;

import java.awt.Color;

import javax.swing.UIManager;

public class BTColors
{

  public static final Color COLOR_RED = new Color(255, 148, 148);
  public static final Color COLOR_GREEN = new Color(148, 255, 148);
  public static final Color COLOR_YELLOW = new Color(255, 255, 148);
  public static final Color COLOR_GRAY = new Color(192, 192, 192);

  public static final String TITLE_GRADIENT_COLOR1_KEY = "titleGradientColor1";

  public static final String TITLE_GRADIENT_COLOR2_KEY = "titleGradientColor2";

  public static void initColors()
  {
    System.out.println("SETTING COLORS");
    Color co = UIManager.getColor("control");
    Color titleColor = UIManager.getColor(usingNimbus() ? "nimbusBase" : "activeCaption");

    if (titleColor == null)
    {
      titleColor = co;
    }
    float[] hsa = Color.RGBtoHSB(titleColor.getRed(), titleColor.getGreen(), titleColor.getBlue(), null);
    // Only the hue of the title color is kept, shifted slightly, with fixed saturation and
    // brightness; for example, hue 0.6 gives hues 0.587 and 0.595.
    UIManager.put(TITLE_GRADIENT_COLOR1_KEY, Color.getHSBColor(hsa[0] - 0.013f, 0.15f, 0.85f));
    UIManager.put(TITLE_GRADIENT_COLOR2_KEY, Color.getHSBColor(hsa[0] - 0.005f, 0.24f, 0.80f));
  }

  public static boolean usingNimbus()
  {
    String laf = UIManager.getLookAndFeel().getName();
    return laf.equals("Nimbus");
  }

}
