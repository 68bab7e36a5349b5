package unnamed;

/**
 * Компонент для отображения цвета.
 */
public final class ChoiceItem
extends Component
{
    //
    // HEAP
    //

    private ColorIndicator choice = new ColorIndicator();

    //
    // MEMS
    //

    public ChoiceItem()
    {
        super();

        // Используем индикатор по умолчанию.

        setImage(choice);

        // Синхронизируем параметры.

        syncFromSource();
    }

    //
    // OPER
    //

    public final void setSpacing(int size)
    {
        super.setSpacing(size);
        syncFromSource();
    }

    public final void setStyle(Style model)
    {
        super.setStyle(model);
        syncFromSource();
    }

    public final void setImage(Bitmap layout)
    {
        super.setImage(layout);
        syncFromSource();
    }

    public final void setDisplayMode(int value)
    {
        super.setDisplayMode(value);
        syncFromSource();
    }

    public final void setFocusedStyle(Style newRenderer)
    {
        super.setFocusedStyle(newRenderer);
        syncFromSource();
    }

    /**
     * Sizes the indicator as a square equal to the font height, for example 14×14 for a 14-pixel
     * font. It uses the style font, then the default font, and 0×0 if neither exists. Every setter
     * above calls it so the indicator follows style changes.
     */
    private void syncFromSource()
    {
        Font2 font;

        Style model;
        if ((model = getStyle()) == null || (font = model.font) == null)
        {
            font = Font2.getDefault();
        }

        if (font == null)
        {
            choice.setFillHeight(0);
            choice.setFillWidth(0);
        }
        else
        {
            // Устанавливаем высоту и ширину.

            choice.setFillHeight(font.getHeight());
            choice.setFillWidth(font.getHeight());
        }
    }

    public final void setChoice(int value)
    {
        choice.colorMode = value;
    }
}
