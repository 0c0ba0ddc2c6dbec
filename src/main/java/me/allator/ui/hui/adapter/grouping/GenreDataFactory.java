/*
 * Builds fixed sample data for GenreAdapter. makeGenres returns four groups, each with a
 * hard-coded title and four entries. Every entry holds the current account's own user id, so every
 * row shows the signed-in user and ArtistViewHolder marks it Online.
 */
package me.allator.ui.hui.adapter.grouping;

import java.util.Arrays;
import java.util.List;

import me.allator.messenger.UserConfig;

public class GenreDataFactory {

    public static List<Genre> makeGenres() {
        // The argument order sets the display order of the groups. The list from Arrays.asList is
        // fixed-size, so add or remove throws UnsupportedOperationException.
        return Arrays.asList(
                makeRockGenre(),
                makeJazzGenre(),
                makeClassicGenre(),
                makeSalsaGenre()
        );
    }

    public static Genre makeRockGenre() {
        return new Genre("我的好友", makeRockArtists());
    }

    public static List<Artist> makeRockArtists() {
        // The id is read when the method runs, so the data follows whichever account is selected
        // then. A single Artist object fills all four slots.
        Artist friend = new Artist(UserConfig.getInstance(UserConfig.selectedAccount).clientUserId);
        return Arrays.asList(
                friend,
                friend,
                friend,
                friend
        );
    }

    public static Genre makeJazzGenre() {
        return new Genre("我的亲戚", makeJazzArtists());
    }

    public static List<Artist> makeJazzArtists() {
        // This uses the same single-object, four-slot pattern as the first group.
        Artist friend = new Artist(UserConfig.getInstance(UserConfig.selectedAccount).clientUserId);
        return Arrays.asList(
                friend,
                friend,
                friend,
                friend
        );
    }

    public static Genre makeClassicGenre() {
        return new Genre("游戏好友", makeClassicArtists());
    }

    public static List<Artist> makeClassicArtists() {
        Artist friend = new Artist(UserConfig.getInstance(UserConfig.selectedAccount).clientUserId);
        return Arrays.asList(
                friend,
                friend,
                friend,
                friend
        );
    }

    public static Genre makeSalsaGenre() {
        return new Genre("同学", makeSalsaArtists());
    }

    public static List<Artist> makeSalsaArtists() {
        Artist friend = new Artist(UserConfig.getInstance(UserConfig.selectedAccount).clientUserId);
        return Arrays.asList(
                friend,
                friend,
                friend,
                friend
        );
    }

}
