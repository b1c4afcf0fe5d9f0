// Stands in for the image-pipeline library's producer (renamed copy; CachingFetcher called it
// ImageProducer): produces results for a consumer in a request context.
package unnamed;

public interface ResultProducer {
    void produceResults(ImageConsumer consumer, RequestContext context);
}
