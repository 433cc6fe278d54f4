package backend;

/** The backend stand-in's endpoints for the parent's side and the teacher's profile (jobs G1-G6, H1). */
class ParentApi {
    static void register(Backend b) {
    }
}
