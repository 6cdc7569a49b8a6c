/*
 * Holds the tags of one track in package-visible final fields, with getters for artist, album,
 * year and genre; empty() hands out one shared instance built with no tag set, so all six of its
 * fields are null.
 */
package com.mivorio.dev532887.app539953;

/**
 * The tags of a track, built by {@link TrackInfoBuilder}.
 */
public final class TrackInfo {
    private static final TrackInfo EMPTY = new TrackInfoBuilder().build();

    final String title;
    final String artist;
    final String album;
    final String year;
    final String duration;
    final String genre;

    /**
     * The argument order is title, artist, album, year, duration, genre, all strings, so a swap
     * still compiles.
     */
    TrackInfo(String title, String artist, String album, String year, String duration, String genre) {
        this.title = title;
        this.artist = artist;
        this.album = album;
        this.year = year;
        this.duration = duration;
        this.genre = genre;
    }

    static TrackInfo empty() {
        return EMPTY;
    }

    public String getArtist() {
        return artist;
    }

    public String getAlbum() {
        return album;
    }

    public String getYear() {
        return year;
    }

    public String getGenre() {
        return genre;
    }
}
