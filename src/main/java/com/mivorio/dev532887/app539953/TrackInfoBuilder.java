/*
 * Each setter stores one tag and returns the same builder so calls chain; build copies the current
 * values into a new TrackInfo, leaving unset tags null, and the builder stays usable, so a later
 * build sees any further changes.
 */
package com.mivorio.dev532887.app539953;

/**
 * Collects the tags of a track into a {@link TrackInfo}.
 */
final class TrackInfoBuilder {
    private String title;
    private String artist;
    private String album;
    private String year;
    private String duration;
    private String genre;

    TrackInfoBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    TrackInfoBuilder setArtist(String artist) {
        this.artist = artist;
        return this;
    }

    TrackInfoBuilder setAlbum(String album) {
        this.album = album;
        return this;
    }

    TrackInfoBuilder setYear(String year) {
        this.year = year;
        return this;
    }

    TrackInfoBuilder setDuration(String duration) {
        this.duration = duration;
        return this;
    }

    TrackInfoBuilder setGenre(String genre) {
        this.genre = genre;
        return this;
    }

    TrackInfo build() {
        // Must keep TrackInfo's constructor order: title, artist, album, year, duration, genre.
        return new TrackInfo(title, artist, album, year, duration, genre);
    }
}
