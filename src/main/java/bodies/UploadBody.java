package bodies;

/** Marks the request bodies that carry uploaded bytes (ChunkRequestBody). */
public interface UploadBody {
}
