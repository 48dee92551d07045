package com.dortador.dortador2go.responses;

import java.util.ArrayList;

/**
 * Lookup lists sent by the static data service: movie ratings, secret questions, titles and TV
 * ratings, each entry an id and a text. The lists start empty, so the getters are non-null unless
 * a setter is passed null. When hasUpdateData is false the other fields keep their defaults.
 */
public class GetStaticDataResponse implements GlobalResponse {

	private boolean hasUpdateData;
	private String status;
	/**
	 * Reads 0 when the reply has no timestamp.
	 */
	private int timeStamp;

	private ArrayList<MovieRatings> movieRatingList = new ArrayList<MovieRatings>();
	private ArrayList<SecreteQuestions> secretQuestions = new ArrayList<SecreteQuestions>();
	private ArrayList<Titles> title = new ArrayList<Titles>();
	private ArrayList<TvRatings> tvRatings = new ArrayList<TvRatings>();

	public boolean getHasUpdateData() {
		return hasUpdateData;
	}

	public void setHasUpdateData(boolean hasUpdateData) {
		this.hasUpdateData = hasUpdateData;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public int getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(int timeStamp) {
		this.timeStamp = timeStamp;
	}

	public ArrayList<MovieRatings> getMovieRatingList() {
		return movieRatingList;
	}

	public void setMovieRatingList(ArrayList<MovieRatings> movieRatingList) {
		this.movieRatingList = movieRatingList;
	}

	public ArrayList<SecreteQuestions> getSecretQuestions() {
		return secretQuestions;
	}

	public void setSecretQuestions(ArrayList<SecreteQuestions> secretQuestions) {
		this.secretQuestions = secretQuestions;
	}

	public ArrayList<Titles> getTitle() {
		return title;
	}

	public void setTitle(ArrayList<Titles> title) {
		this.title = title;
	}

	public ArrayList<TvRatings> getTvRatings() {
		return tvRatings;
	}

	public void setTvRatings(ArrayList<TvRatings> tvRatings) {
		this.tvRatings = tvRatings;
	}

	/**
	 * One movie rating. id reads 0 and text null until set.
	 */
	public static class MovieRatings {
		private int id;
		private String text;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}
	}

	/**
	 * One secret question. The class name keeps the service's "Secrete" spelling.
	 */
	public static class SecreteQuestions {
		private int id;
		private String text;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}
	}

	/**
	 * One title, such as Mr or Ms.
	 */
	public static class Titles {
		private int id;
		private String text;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}
	}

	/**
	 * One TV rating.
	 */
	public static class TvRatings {
		private int id;
		private String text;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}
	}
}
