package dream.villa.movie.fxeffects.utils;

import dream.villa.movie.fxeffects.R;

/**
 * Texts, the creations folder and the picture sets of the pickers. Movie FX overlay i belongs to
 * thumbnail i of the same category.
 */
public class AppConstants {
    public static final String SHARE_APP_TEXT = "Add movie effects to your photos: "
            + "https://play.google.com/store/apps/details?id=dream.villa.movie.fxeffects";
    public static final String SHARE_TEXT = "Made with Movie FX Effects";

    public static final String FOLDER_NAME = "MovieFxEffects";
    public static final String fileNamePrefix = "MovieFx_";

    public static final Integer[] ACTION_FX_THUMBS = {R.drawable.thumb_action_1, R.drawable.thumb_action_2};
    public static final Integer[] ANIMAL_FX_THUMBS = {R.drawable.thumb_animal_1, R.drawable.thumb_animal_2};
    public static final Integer[] SCARY_FX_THUMBS = {R.drawable.thumb_scary_1, R.drawable.thumb_scary_2};
    public static final Integer[] actionMovieFx = {R.drawable.fx_action_1, R.drawable.fx_action_2};
    public static final Integer[] animalMovieFx = {R.drawable.fx_animal_1, R.drawable.fx_animal_2};
    public static final Integer[] scaryMovieFx = {R.drawable.fx_scary_1, R.drawable.fx_scary_2};

    public static final Integer[] smileyCategory1 = {R.drawable.smiley_1_1, R.drawable.smiley_1_2};
    public static final Integer[] smileyCategory2 = {R.drawable.smiley_2_1, R.drawable.smiley_2_2};
    public static final Integer[] smileyCategory3 = {R.drawable.smiley_3_1, R.drawable.smiley_3_2};
    public static final Integer[] smileyCategory4 = {R.drawable.smiley_4_1, R.drawable.smiley_4_2};
    public static final Integer[] smileyCategory5 = {R.drawable.smiley_5_1, R.drawable.smiley_5_2};
    public static final Integer[] smileyCategory6 = {R.drawable.smiley_6_1, R.drawable.smiley_6_2};
    public static final Integer[] smileyCategory7 = {R.drawable.smiley_7_1, R.drawable.smiley_7_2};
    public static final Integer[] smileyCategory8 = {R.drawable.smiley_8_1, R.drawable.smiley_8_2};
}
