/*
 * Writes a new processing task and a worker heartbeat to a local MariaDB in one transaction, then
 * reads both back by key in a second transaction and prints them. The factory updates the schema
 * to match the two mapped entities and is closed when the try block ends.
 */
import com.eldanix.model.ProcessingTask;
import com.eldanix.model.TaskStatusAtt;
import com.eldanix.model.TaskTypeAtt;
import com.eldanix.model.WorkerHeartbeat;

import jakarta.persistence.EntityManagerFactory;

import java.util.Date;
import java.util.UUID;

import org.hibernate.jpa.HibernatePersistenceConfiguration;
import org.hibernate.tool.schema.Action;

public class Example {
	public static void main(String[] args) {
		try (EntityManagerFactory emf = new HibernatePersistenceConfiguration("example")
				.managedClasses(ProcessingTask.class, WorkerHeartbeat.class)
				.jdbcUrl("jdbc:mariadb://127.0.0.1:3306/test")
				.jdbcCredentials("root", "")
				.schemaToolingAction(Action.UPDATE)
				.createEntityManagerFactory()) {
			ProcessingTask task = new ProcessingTask();
			task.setId(UUID.randomUUID());
			task.setAttachmentId(UUID.randomUUID());
			task.setType(TaskTypeAtt.VIDEO_PREVIEW);
			task.setStatus(TaskStatusAtt.PENDING);
			task.setCreatedAt(new Date());
			WorkerHeartbeat beat = new WorkerHeartbeat("worker-1");
			beat.setLastSeenAt(new Date());
			beat.setMeta("idle");
			// Persist suits the task because its id is freshly random, while merge inserts the
			// heartbeat or updates the existing row for the same worker id, so the program can run
			// repeatedly.
			emf.runInTransaction(em -> {
				em.persist(task);
				em.merge(beat);
			});
			// This runs only after the first transaction has committed, so both finds read what
			// was written.
			emf.runInTransaction(em -> {
				ProcessingTask t = em.find(ProcessingTask.class, task.getId());
				// The key must equal the id given to the heartbeat's constructor above.
				WorkerHeartbeat b = em.find(WorkerHeartbeat.class, "worker-1");
				System.out.println("task " + t.getId() + " " + t.getType() + " " + t.getStatus());
				System.out.println("heartbeat " + b.getWorkerId() + " " + b.getLastSeenAt() + " " + b.getMeta());
			});
		}
	}
}
