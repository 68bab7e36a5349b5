/*
 * Shows a color swatch as the component's image, sized as a square whose side is the height of the
 * current style font. Each overridden setter first calls the superclass and then
 * updateIndicatorSize, so the swatch follows style, spacing, image and display-mode changes;
 * setColorMode only changes the swatch's mode field.
 */
package unnamed;

/**
 * Компонент для отображения цвета.
 */
public final class ColorItem
extends Component
{
    //
    // HEAP
    //

    private ColorIndicator indicator = new ColorIndicator();

    //
    // MEMS
    //

    public ColorItem()
    {
        super();

        // Используем индикатор по умолчанию.

        setImage(indicator);

        // Синхронизируем параметры.

        updateIndicatorSize();
    }

    //
    // OPER
    //

    public final void setSpacing(int size)
    {
        super.setSpacing(size);
        updateIndicatorSize();
    }

    public final void setStyle(Style style)
    {
        super.setStyle(style);
        updateIndicatorSize();
    }

    public final void setImage(Bitmap image)
    {
        super.setImage(image);
        updateIndicatorSize();
    }

    public final void setDisplayMode(int value)
    {
        super.setDisplayMode(value);
        updateIndicatorSize();
    }

    public final void setFocusedStyle(Style style)
    {
        super.setFocusedStyle(style);
        updateIndicatorSize();
    }

    /**
     * Uses the style font, or the default font when there is no style or the style has no font,
     * and collapses the swatch to 0 by 0 if neither exists. Width is also taken from the font
     * height, so a 14-pixel font gives a 14 by 14 swatch.
     */
    private void updateIndicatorSize()
    {
        Font2 font;

        Style style;
        if ((style = getStyle()) == null || (font = style.font) == null)
        {
            font = Font2.getDefault();
        }

        if (font == null)
        {
            indicator.setFillHeight(0);
            indicator.setFillWidth(0);
        }
        else
        {
            // Устанавливаем высоту и ширину.

            indicator.setFillHeight(font.getHeight());
            indicator.setFillWidth(font.getHeight());
        }
    }

    /**
     * Only stores the mode on the swatch; it neither resizes nor repaints here.
     */
    public final void setColorMode(int value)
    {
        indicator.colorMode = value;
    }
}
