/*
 * Declares the output side of an extractor: it takes a seek map, hands out a TrackOutput per id
 * and type, and is told when tracks end.
 */
package unnamed;

public interface ExtractorOutput
{

	/**
	 * Placeholder whose every method throws UnsupportedOperationException; never render through
	 * it.
	 */
	ExtractorOutput NONE = new ExtractorOutput()
	{

		@Override
		public void endTracks()
		{
			throw new UnsupportedOperationException();

		}


		@Override
		public void setSeekMap(Callback callback)
		{
			throw new UnsupportedOperationException();

		}


		@Override
		public TrackOutput track(int id, int type)
		{
			throw new UnsupportedOperationException();

		}

	};

	void setSeekMap(Callback callback);

	void endTracks();

	TrackOutput track(int id, int type);

}
