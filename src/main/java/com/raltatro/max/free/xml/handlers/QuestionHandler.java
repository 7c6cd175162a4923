/*
 * Builds a Response object from a quiz service's XML reply as a SAX handler, reading only element
 * attributes and never text content. Container elements such as markers or highscores set
 * mResponse. The item elements randomquestion, nearestquestion and score create mCurrentParseItem,
 * fill it from attributes, and at their end tag append it to the container. Any element name not
 * listed makes startElement throw a SAXException, which aborts the parse. After parsing, callers
 * read the result through response().
 */
package com.raltatro.max.free.xml.handlers;

import com.raltatro.max.free.response.Answer;
import com.raltatro.max.free.response.ErrorResponse;
import com.raltatro.max.free.response.IgnoreResponse;
import com.raltatro.max.free.response.NearestQuestionResponse;
import com.raltatro.max.free.response.QuizResponses;
import com.raltatro.max.free.response.RandomQuestionResponse;
import com.raltatro.max.free.response.Response;
import com.raltatro.max.free.response.Score;
import com.raltatro.max.free.response.Scores;
import com.raltatro.max.free.utilities.StringUtils;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class QuestionHandler extends DefaultHandler {

	/**
	 * Top-level result. Each container element replaces it, so a document with several containers
	 * keeps only the last one. The casts in endElement need markers or highscores to have opened
	 * before their items.
	 */
	private Response mResponse;
	/**
	 * Item currently being filled. Answer elements are attached to it, so an answer must follow
	 * its question's start tag.
	 */
	private Response mCurrentParseItem;

	/**
	 * Gets called on the following structure: <tag></tag>
	 */
	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {
		
		/*
		 * Details of <markers>
		 */
		if (localName.equals("markers"))
			mResponse = new QuizResponses();

		/*
		 * Details of <randomquestion>
		 */
		else if (localName.equals("randomquestion")) {
			mCurrentParseItem = new RandomQuestionResponse();
			parseRandomQuestion(atts);
		}

		/*
		 * Details of <nearestquestion>
		 */
		else if (localName.equals("nearestquestion")) {
			mCurrentParseItem = new NearestQuestionResponse();
			// The shared question fields come first, then the distance. Both calls read attributes
			// of the same element.
			parseRandomQuestion(atts);
			parseNearestQuestion(atts);
		}

		/*
		 * Details of <answer>, <child> of <randomquestion>
		 */
		else if (localName.equals("answer"))
			parseAnswer(atts);

		/*
		 * Details of <score>
		 */
		else if (localName.equals("score")) {
			// At the end tag, this item is appended to a Scores container.
			mCurrentParseItem = new Score();
			parseScore(atts);
			
		}

		/*
		 * Details of <highscores>
		 */
		else if (localName.equals("highscores"))
			mResponse = new Scores();

		/*
		 * Details of <question_added>, <score_added>, <questions_answered>,
		 * <question_rating>
		 */
		else if (localName.equals("question_added")
				|| localName.equals("score_added")
				|| localName.equals("question_rating")
				|| localName.equals("questions_answered"))
			mResponse = new IgnoreResponse(localName);

		/*
		 * Details of <error_report>
		 */
		else if (localName.equals("error_report")) {
			mResponse = new ErrorResponse("TODO!");
			parseError(atts);
		}
		/*
		 * Details of <access>
		 */
		else if (localName.equals("access")) {
			mResponse = new ErrorResponse("TODO!");
			parseAccess(atts);
		} else {
			// Unknown elements are rejected rather than skipped, so the reply format must not gain
			// new tags unless this chain handles them.
			throw new SAXException(getClass().getSimpleName() + ": " + localName
					+ ", " + "Parser out of options!");
		}
		
	}

	/**
	 * Gets called on the close tags: </tag>
	 */
	@Override
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {

		/*
		 * Close the randomquestion
		 */
		if (localName.equals("randomquestion"))
			((QuizResponses) mResponse).addToResponseList(mCurrentParseItem);
		/*
		 * Close the nearestquestion
		 */
		else if (localName.equals("nearestquestion"))
			((QuizResponses) mResponse).addToResponseList(mCurrentParseItem);
		/*
		 * Close the score element and add it
		 */
		else if (localName.equals("score"))
			((Scores) mResponse).addToResponseList(mCurrentParseItem);
		
		
	}

	/**
	 * Gets called on the following structure: <tag>characters</tag>
	 */
	@Override
	public void characters(char ch[], int start, int length) {
	}

	@Override
	public void startDocument() throws SAXException {
	}

	@Override
	public void endDocument() throws SAXException {
	}

	/**
	 * Casts the current item, so it must already have been created by the caller. SAX getValue
	 * returns null for an absent attribute. Integer.parseInt then throws NumberFormatException and
	 * Double.parseDouble throws NullPointerException, so every numeric attribute is required.
	 */
	private void parseRandomQuestion(Attributes atts) {

		RandomQuestionResponse question = (RandomQuestionResponse) mCurrentParseItem;

		question.questionId = Integer.parseInt(atts.getValue("questionId"));
		question.question = atts.getValue("question");
		question.latitude = Double.parseDouble(atts.getValue("lat"));
		question.longitude = Double.parseDouble(atts.getValue("lng"));
		question.countryName = atts.getValue("countryName");
		question.countryCode = atts.getValue("countryCode");
		question.categoryName = atts.getValue("categoryName");
		question.answered = Integer.parseInt(atts.getValue("answered"));
		question.answeredCorrectly = Integer.parseInt(atts
				.getValue("answeredCorrectly"));
		question.fact = atts.getValue("fact");
	}

	private void parseNearestQuestion(Attributes atts) {

		NearestQuestionResponse question = (NearestQuestionResponse) mCurrentParseItem;

		question.distance = Double.parseDouble(atts.getValue("distance"));
	}

	/**
	 * Adds an Answer to the question currently being parsed.
	 */
	private void parseAnswer(Attributes atts) {

		RandomQuestionResponse question = (RandomQuestionResponse) mCurrentParseItem;

		int id = Integer.parseInt(atts.getValue("id"));
		// Any positive number counts as correct: "1" gives true, while "0" or "-1" give false.
		boolean correct = Integer.parseInt(atts.getValue("correct")) > 0;
		// Answer text is HTML-unescaped, but question and fact text are stored exactly as given.
		String text = StringUtils.unescapeHTML(atts.getValue("text"));

		Answer answer = new Answer(id, correct, text);
		question.addAnswer(answer);
	}

	private void parseError(Attributes atts) {
	}

	private void parseScore(Attributes atts) {

		Score highscore = (Score) mCurrentParseItem;

		highscore.setName(atts.getValue("userName"));
		highscore.setPoints(Integer.parseInt(atts.getValue("points")));
		highscore.setDate(atts.getValue("date"));
		// Exact, case-sensitive match: "true" marks the user's own score, while "TRUE" or "1" do
		// not. A missing attribute throws NullPointerException.
		highscore.setMyScore(atts.getValue("me").equals("true"));

	}

	private void parseAccess(Attributes atts) {
	}

	/**
	 * Returns null if no container element was seen.
	 */
	public Response response() {
		return mResponse;
	}

}
