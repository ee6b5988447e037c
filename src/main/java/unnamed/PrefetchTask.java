package unnamed;

import android.os.AsyncTask;

/**
 * Calls requestLoad on a background thread with the range dataOffset to dataOffset + dataLength;
 * dataOffset 10 and dataLength 5 give 10 to 15.
 */
final class PrefetchTask extends AsyncTask
{
  final NewsPlayerView owner;
  private int index;

  public PrefetchTask(NewsPlayerView paramNewsPlayerView, int paramInt)
  {
    this.owner = paramNewsPlayerView;
    this.index = paramInt;
  }

  @Override
  protected final Object doInBackground(Object[] paramArrayOfObject)
  {
    Result localResult2 = ((Result[])paramArrayOfObject)[0];
    int i = localResult2.dataOffset;
    int j = i + localResult2.dataLength;
    NewsPlayerView localNewsPlayerView = this.owner;
    int k = this.index;
    localNewsPlayerView.requestLoad(i, j);
    return null;
  }

  @Override
  protected final void onPostExecute(Object paramObject)
  {
    super.onPostExecute((String)paramObject);
  }

  @Override
  protected final void onPreExecute()
  {
    super.onPreExecute();
  }
}
