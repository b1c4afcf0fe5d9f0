package unnamed;

import java.io.IOException;

/**
 * Listener for element reads.
 */
public interface ElementListener {

	/**
	 * Called when a master element starts.
	 *
	 * @param id The ID of the element.
	 * @param contentPosition The element's content position in the input.
	 * @param contentSize The element's content size.
	 */
	void startMasterElement(
			int id,
			long contentPosition,
			long contentSize
	) throws CodedIOException;

	/**
	 * Called when a master element ends.
	 *
	 * @param id The ID of the element.
	 */
	void endMasterElement(int id) throws CodedIOException;

	/**
	 * Called when an integer element is read.
	 *
	 * @param id The ID of the element.
	 * @param value The read integer value.
	 */
	void writeUnsignedIntElement(int id, long value) throws CodedIOException;

	/**
	 * Called when a float element is read.
	 *
	 * @param id The ID of the element.
	 * @param value The read float value.
	 */
	void writeFloatElement(int id, double value) throws CodedIOException;

	/**
	 * Called when a string element is read.
	 *
	 * @param id The ID of the element.
	 * @param value The read string value.
	 */
	void writeStringElement(int id, String value) throws CodedIOException;

	/**
	 * Returns the type of an element.
	 *
	 * @param id The ID of the element.
	 * @return The element's type.
	 */
	int getElementType(int id);

	/**
	 * Called to read an element's contents from the input.
	 *
	 * @param id The ID of the element.
	 * @param type Type of the element.
	 * @param input Input stream.
	 */
	void readElement(int id, int type, ExtractorInput input) throws IOException;

	/**
	 * Returns whether an element is a level one element.
	 *
	 * @param id The ID of the element.
	 * @return {@code true} if the element is a level one element, {@code false} otherwise.
	 */
	boolean isLevelOneElement(int id);
}
