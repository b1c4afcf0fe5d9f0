package unnamed;

public abstract interface ExtractorOutput
{

	/**
	 * Placeholder whose every method throws UnsupportedOperationException; never render through
	 * it.
	 */
	public static final ExtractorOutput NONE = new ExtractorOutput()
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

	public abstract void setSeekMap(Callback callback);

	public abstract void endTracks();

	public abstract TrackOutput track(int id, int type);

}
