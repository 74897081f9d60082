/*
 * Parses one statement line into subject, predicate, object and optional context nodes. A cursor
 * into the line's characters and an escape flag are the state that all private methods share. Each
 * parse method expects the cursor on its opening character and leaves it on the character after
 * the term. parse skips spaces, picks a method by the current character and stops at the first '.'
 * or newline.
 */
package de.telsavio.fgis.voidgen.hadoop.parsing;

import java.io.IOException;
import java.net.URISyntaxException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;

public class DanchelParser {

	private char[] charArray;
	/**
	 * Index of the character under the cursor; it is -1 before the first read, so the first
	 * skipSpaces lands on index 0.
	 */
	private int currentPosition;
	/**
	 * True when the character under the cursor follows an unescaped backslash.
	 */
	private boolean escapeModeEnabled;

	public DanchelParser() {
		init();
	}

	private void init() {
		charArray = null;
		currentPosition = -1;
		disableEscapeMode();
	}

	private void enableEscapeMode() {
		escapeModeEnabled = true;
	}

	private void disableEscapeMode() {
		escapeModeEnabled = false;
	}

	private boolean escapeModeEnabled() {
		return escapeModeEnabled;
	}

	/**
	 * The flag is set from the character being left before the cursor moves, so it describes the
	 * new current character. After backslash-quote the quote is escaped, but after two backslashes
	 * the flag is cleared again and a following quote is not escaped.
	 */
	private void readCharacter() throws IOException {
		if (getCurrentCharacter() == '\\' && !escapeModeEnabled()) {
			enableEscapeMode();
		} else if (escapeModeEnabled()) {
			disableEscapeMode();
		}
		currentPosition++;
	}

	private boolean endOfDataReached() {
		if (charArray == null || currentPosition >= charArray.length) {
			return true;
		}
		return false;
	}

	/**
	 * Outside the array this returns (char) -1, which matches none of the characters the parser
	 * tests for, so callers reach their end-of-data or error paths.
	 */
	private char getCurrentCharacter() {
		if (currentPosition < 0 || currentPosition >= charArray.length) {
			return (char) -1;
		}
		return charArray[currentPosition];
	}

	private void skipCharacter() throws IOException {
		readCharacter();
	}

	/**
	 * Always advances at least once, so the character under the cursor is consumed even if it is
	 * not a space. Newline is not skipped, because it ends a statement. Returns whether the data
	 * ran out.
	 */
	private boolean skipSpaces() throws IOException {
		do {
			readCharacter();
		} while (currentCharacterIsSpaceCharacter() && !endOfDataReached());
		return endOfDataReached();
	}

	private boolean currentCharacterIsSpaceCharacter() {
		if (getCurrentCharacter() == ' ' || getCurrentCharacter() == '\t'
				|| getCurrentCharacter() == '\r') {
			return true;
		}
		return false;
	}

	/**
	 * Requires "_:" and returns the label with that prefix kept, e.g. "_:b1". The label ends only
	 * at a space, tab or carriage return, so a label that runs to the end of the data throws.
	 */
	private String parseBlankNode() throws ParseException, IOException {
		if (getCurrentCharacter() != '_') {
			throw new ParseException("Invalid character read: '"
					+ getCurrentCharacter() + "'; '_' expected.", -1);
		}
		readCharacter();
		if (getCurrentCharacter() != ':') {
			throw new ParseException("Invalid character sequence read: \"_"
					+ getCurrentCharacter() + "\"; \"_:\" expected.", -1);
		}
		skipCharacter();

		StringBuilder strBuilder = new StringBuilder();
		strBuilder.append("_:");

		do {
			if (currentCharacterIsSpaceCharacter()) {
				return strBuilder.toString();
			}

			strBuilder.append(getCurrentCharacter());
			readCharacter();
		} while (!endOfDataReached());
		throw new ParseException(
				"End of line reached before resource finished: '"
						+ strBuilder.toString() + "'", -1);
	}

	/**
	 * Returns the text between the angle brackets without them and leaves the cursor after '>'. No
	 * escape handling applies here.
	 */
	private String parseResource() throws ParseException, IOException {
		if (getCurrentCharacter() != '<') {
			throw new ParseException("Invalid character read: '"
					+ getCurrentCharacter() + "'; '\"' expected.", -1);
		}

		skipCharacter();

		StringBuilder strBuilder = new StringBuilder();

		do {
			if (getCurrentCharacter() == '>') {
				skipCharacter();
				return strBuilder.toString();
			}
			strBuilder.append(getCurrentCharacter());
			readCharacter();
		} while (!endOfDataReached());

		throw new ParseException(
				"End of line reached before resource finished: '"
						+ strBuilder.toString() + "'", -1);
	}

	/*
	 * parses a literal. Reads until the closing, unescaped quote. Does NOT
	 * check whether the characters are according to specification
	 */
	private String parseLiteral() throws ParseException, IOException {
		if (getCurrentCharacter() != '"') {
			throw new ParseException("Invalid character read: '"
					+ getCurrentCharacter() + "'; '\"' expected.", -1);
		}

		// Skip starting character
		skipCharacter();

		StringBuilder strBuilder = new StringBuilder();

		do {
			// Only an unescaped quote ends the literal. An escaped quote is copied together with
			// its backslash, so quoted text a\"b comes back as a\"b.
			if (getCurrentCharacter() == '"' && !escapeModeEnabled()) {
				skipCharacter(); // skip '"' character
				return strBuilder.toString();
			}
			strBuilder.append(getCurrentCharacter());
			readCharacter();
		} while (!endOfDataReached());

		throw new ParseException(
				"End of line reached before literal finished: '"
						+ strBuilder.toString() + "'", -1);
	}

	/*
	 * parses a token. Reads the token until whitespace occurs. Does NOT check
	 * whether the characters are according to specification
	 */
	private String parseToken() throws IOException, ParseException {
		StringBuilder strBuilder = new StringBuilder();

		do {
			// A token ends only at a space, tab or carriage return. A '.' or newline right after
			// it becomes part of the token, and reaching the end of the data throws.
			if (currentCharacterIsSpaceCharacter()) {
				return strBuilder.toString();
			}
			strBuilder.append(getCurrentCharacter());
			readCharacter();

		} while (!endOfDataReached());

		throw new ParseException(
				"End of line reached before resource finished: '"
						+ strBuilder.toString() + "'", -1);
	}
	
	
	/**
	 * Expects "^^" and returns the following token as written, so a bracketed datatype IRI keeps
	 * its angle brackets.
	 */
	private String parseLiteralDatatype() throws ParseException, IOException {
		if (getCurrentCharacter() != '^') {
			throw new ParseException("Invalid character read: '"
					+ getCurrentCharacter() + "'; '^' expected.", -1);
		}
		
		// skip first ^
		skipCharacter();
		
		if (getCurrentCharacter() != '^') {
			throw new ParseException("Invalid character read: '"
					+ getCurrentCharacter() + "'; second '^' expected.", -1);
		}
		
		// skip second ^
		skipCharacter();

		return parseToken();
	}
	
	
	private String parseLiteralLanguage() throws ParseException, IOException {
		if (getCurrentCharacter() != '@') {
			throw new ParseException("Invalid character read: '"
					+ getCurrentCharacter() + "'; '\"' expected.", -1);
		}
		
		skipCharacter();

		return parseToken();
	}
	

	public DanchelNode[] parse(String str) throws ParseException,
			URISyntaxException {
		// Resets the cursor and the escape flag so one instance can parse line after line.
		init();

		Collection<DanchelNode> data = new ArrayList<DanchelNode>();

		try {
			charArray = str.toCharArray();

			// Example: for _:a <p> "x"@en <g> . the loop collects a blank node, a resource, a
			// literal with language en and a second resource, then the '.' ends the statement with
			// four nodes.
			while (true) {
				skipSpaces();

				switch (getCurrentCharacter()) {
				case '_':
					data.add(new DanchelBlankNode(parseBlankNode()));
					break;
				case '<':
					data.add(new DanchelResource(parseResource()));
					break;
				case '"':
					DanchelLiteral literal = new DanchelLiteral(parseLiteral());
					// parseLiteral leaves the cursor right after the closing quote, so a language
					// or datatype must follow it with no space in between.
					if (getCurrentCharacter() == '@') {
						literal.setLanguage(parseLiteralLanguage());
					} else if (getCurrentCharacter() == '^') {
						literal.setDatatype(parseLiteralDatatype());
					}
					data.add(literal);
					break;

				case '\n':
				case '.':
					// Returns at the first terminator and ignores anything after it. A triple is
					// padded with a null context, so the returned array always has four entries.
					if (!(data.size() == 3 || data.size() == 4)) {
						throw new ParseException(
								"Invalid number of elements parsed: "
										+ data.size(), -1);
					}
					if (data.size() == 3) {
						data.add(null);
					}

					return data.toArray(new DanchelNode[data.size()]);
				
				default:
						
					// Running off the end without a terminator is reported apart from a stray
					// character.
					if (endOfDataReached()) {
						throw new ParseException(
								"Valid delimiters are '.' and '\\n'", -1);
					}
					throw new ParseException("Unexpected character read: '"
							+ getCurrentCharacter() + "'", -1);
				}
			}

		} catch (IOException e) {
			// An IOException is printed and then rethrown as a ParseException.
			e.printStackTrace();
			throw new ParseException("IOException occurred.", -1);
		}
	}

}
