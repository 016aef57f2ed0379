package at.blogc.a;

/**
 * Styleable attribute ids of ExpandableTextView
 */
public final class a_2
{
    public static final class a_3
    {
        public static final int[] ExpandableTextView = { 0x7f0100d8 };
        /**
         * Index into the ExpandableTextView array above; 0 is its only entry.
         */
        public static final int ExpandableTextView_animation_duration = 0;
    }
}
